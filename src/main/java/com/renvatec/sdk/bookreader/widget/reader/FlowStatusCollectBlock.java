/*
 * Coroutine body bound to one VideoInfoContainer, run as a suspend function of a CoroutineScope.
 * invoke first calls create with the scope and continuation, casts the result to this class, and
 * starts it by passing Unit to invokeSuspend. create and invokeSuspend each forward to the native
 * library with their own integer.
 */
package com.renvatec.sdk.bookreader.widget.reader;

import com.fort.andJni.JniLib1740383342;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

// Coroutine block whose creation and body run in native code.
final class FlowStatusCollectBlock extends SuspendLambda
        implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    int label;
    final VideoInfoContainer container;

    FlowStatusCollectBlock(VideoInfoContainer container,
            Continuation<? super FlowStatusCollectBlock> completion) {
        // Arity 2 matches Function2's two parameters; the raw cast lets a completion typed to this
        // block reach the superclass.
        super(2, (Continuation) completion);
        this.container = container;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) JniLib1740383342.cL(this, value, completion, 985);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((FlowStatusCollectBlock) (Object) create(scope, continuation))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        return JniLib1740383342.cL(this, result, 986);
    }
}
