/*
 * Suspend lambda over a CoroutineScope that carries one VideoInfoContainer. Calling invoke runs
 * create with the scope and continuation, casts what comes back to this class and starts its body
 * by handing Unit to invokeSuspend. Both create and invokeSuspend pass their arguments to the
 * native library, each with a distinct integer.
 */
package com.renvatec.sdk.bookreader.widget.reader;

import com.fort.andJni.JniLib1740383342;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

// Coroutine block whose creation and body run in native code.
final class TrackModeCollectBlock extends SuspendLambda
        implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    int label;
    final VideoInfoContainer container;

    TrackModeCollectBlock(VideoInfoContainer container,
            Continuation<? super TrackModeCollectBlock> completion) {
        // Arity 2 fits the two Function2 parameters, and the raw cast lets the completion reach
        // the superclass.
        super(2, (Continuation) completion);
        this.container = container;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) JniLib1740383342.cL(this, value, completion, 988);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((TrackModeCollectBlock) (Object) create(scope, continuation))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        return JniLib1740383342.cL(this, result, 989);
    }
}
