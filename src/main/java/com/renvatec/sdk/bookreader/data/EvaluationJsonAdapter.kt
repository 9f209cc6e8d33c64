/*
 * Converts Evaluation to and from JSON, with one Moshi adapter per field type. fromJson matches
 * each key against a fixed name list and records in a bitmask which constructor parameters were
 * present. It then builds the object either directly or through the Kotlin synthetic defaults
 * constructor, and applies audio_start afterwards because it is not a constructor parameter.
 * toJson writes all ten keys in the same order. The reflective constructor is looked up once and
 * cached in a volatile field.
 */
package com.renvatec.sdk.bookreader.data

import com.jinxin.sdk.evaluate.data.EvalResult
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EvaluationJsonAdapter(moshi: Moshi) : JsonAdapter<Evaluation>() {
    /**
     * selectName returns the index in this list, so the order must match the when branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "evaluation", "text",
        "trans", "audio_end", "followScore", "reciteScore", "followEvaluation", "reciteEvaluation",
        "audio_start")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "evaluation")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "audio_end")

    /**
     * The boxed Float type lets a JSON null come back as null, while floatAdapter below uses
     * primitive float.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "followScore")

    private val nullableEvalResultAdapter: JsonAdapter<EvalResult?> =
        moshi.adapter(EvalResult::class.java, emptySet(), "followEvaluation")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
        "audio_start")

    /**
     * Volatile so other threads see the cached constructor; if two threads race, the lookup simply
     * runs twice.
     */
    @Volatile
    private var constructorRef: Constructor<Evaluation>? = null

    override fun fromJson(reader: JsonReader): Evaluation {
        // These starting values are placeholders; for an absent key, the synthetic constructor
        // ignores them and uses the declared default.
        var id: Int? = 0
        var evaluation: String? = null
        var text : String? = null
        var trans: String? = null
        var audioEnd: Long? = 0L
        var followScore: Float? = null
        var reciteScore: Float? = null
        var followEvaluation: EvalResult? = null
        var reciteEvaluation: EvalResult? = null
        var audioStart: Float? = null
        // Starts with all bits set, and each present constructor key clears its own bit, from bit
        // 0 for id to bit 8 for reciteEvaluation; a bit still set tells the synthetic constructor
        // to use the default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for id is an error rather than falling back to the
                    // default 0.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                    // 0xfffffffe clears bit 0, the bit for id.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    evaluation = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    text = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    trans = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    audioEnd = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("audio_end",
                        "audio_end", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    followScore = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    reciteScore = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    followEvaluation = nullableEvalResultAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    reciteEvaluation = nullableEvalResultAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    // audio_start does not touch the mask because it is set after construction; a
                    // JSON null here is an error.
                    audioStart = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "audio_start", "audio_start", reader)
                }
            }
        }
        reader.endObject()

        // Equals 0xfffffe00 only when bits 0 to 8 are all cleared, meaning all nine constructor
        // keys appeared. If id alone is missing, the mask is 0xfffffe01 and the reflective path
        // below is taken.
        if (mask0 == 0xfffffe00.toInt()) {
            // All constructor arguments are present
            return Evaluation(id!!, evaluation, text, trans, audioEnd!!, followScore,
                reciteScore, followEvaluation, reciteEvaluation).apply {
                    // Keeps the property's own initial 0F when the key was absent.
                    audio_start = audioStart ?: audio_start
                }
        }
        val localConstructorRef = this.constructorRef
        val constructorRef: Constructor<Evaluation> = if (localConstructorRef == null) {
            // The parameter list is the nine constructor types, then the Int mask, then the marker
            // type; it must match Evaluation's constructor in order and type or the lookup fails.
            Evaluation::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType, String::class.java, String::class.java,
                String::class.java, Long::class.javaPrimitiveType,
                Float::class.javaObjectType, Float::class.javaObjectType,
                EvalResult::class.java, EvalResult::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        } else {
            localConstructorRef
        }
        // Passing mask0 makes each parameter whose bit is still set take its declared default;
        // null fills the marker slot.
        return constructorRef.newInstance(id, evaluation, text, trans, audioEnd, followScore,
            reciteScore, followEvaluation, reciteEvaluation, mask0, null).apply {
                audio_start = audioStart ?: audio_start
            }
    }

    override fun toJson(writer: JsonWriter, value: Evaluation?) {
        // Only non-null values are accepted here; nullSafe() adds null handling.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("evaluation")
        // Null strings and floats are written through nullValue, so whether the key appears
        // depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.evaluation)
        writer.name("text")
        nullableStringAdapter.toJson(writer, value.text)
        writer.name("trans")
        nullableStringAdapter.toJson(writer, value.trans)
        writer.name("audio_end")
        longAdapter.toJson(writer, value.audio_end)
        writer.name("followScore")
        nullableFloatAdapter.toJson(writer, value.followScore)
        writer.name("reciteScore")
        nullableFloatAdapter.toJson(writer, value.reciteScore)
        writer.name("followEvaluation")
        nullableEvalResultAdapter.toJson(writer, value.followEvaluation)
        writer.name("reciteEvaluation")
        nullableEvalResultAdapter.toJson(writer, value.reciteEvaluation)
        writer.name("audio_start")
        floatAdapter.toJson(writer, value.audio_start)
        writer.endObject()
    }

    /**
     * 44 is only an initial capacity for the builder.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("Evaluation").append(')')
    }
}
