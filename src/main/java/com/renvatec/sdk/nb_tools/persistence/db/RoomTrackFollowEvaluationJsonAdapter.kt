/*
 * Converts RoomTrackFollowEvaluation to and from a JSON object with Moshi. fromJson reads each
 * known name through a per-type adapter into locals. It builds the object from the five
 * constructor values (userId, bookId, pageId, trackId, evaluationId), then assigns the other
 * mutable properties only when their names appeared in the input. toJson writes all fourteen names
 * in one fixed order. A reflective constructor, needed when userId is absent, is looked up once
 * and cached in constructorRef for later calls.
 */
package com.renvatec.sdk.nb_tools.persistence.db

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RoomTrackFollowEvaluationJsonAdapter(moshi: Moshi) :
    JsonAdapter<RoomTrackFollowEvaluation>() {
    @Volatile
    private var constructorRef: Constructor<RoomTrackFollowEvaluation>? = null

    /**
     * The position of each name here is the index selectName returns, so the numbered branches in
     * fromJson depend on this exact order; adding or reordering names means renumbering those
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("userId", "bookId", "pageId", "trackId", "evaluationId", "accuracy", "batchId", "details", "fluency", "integrity", "localAudio", "remoteAudio", "score", "timestamp")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "userId")
    /**
     * The primitive long adapter is shared by pageId, batchId and timestamp.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "pageId")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "trackId")
    /**
     * The boxed Integer type lets this adapter carry JSON null, unlike intAdapter; accuracy,
     * fluency, integrity and score share it.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "accuracy")
    /**
     * Built for List<EvaluationDetail> through Types.newParameterizedType, so Moshi resolves the
     * element adapter for EvaluationDetail from the same Moshi instance.
     */
    private val nullableListOfEvaluationDetailAdapter: JsonAdapter<List<EvaluationDetail>?> = moshi.adapter(Types.newParameterizedType(List::class.java, EvaluationDetail::class.java), emptySet(), "details")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "localAudio")

    override fun fromJson(reader: JsonReader): RoomTrackFollowEvaluation {
        reader.beginObject()
        // Bit 0 is cleared once userId has been read; otherwise the defaults constructor supplies it
        var mask0 = -1
        var userId: String? = null
        var bookId: String? = null
        var pageId: Long? = null
        var trackId: Int? = null
        var evaluationId: Int? = null
        var accuracy: Int? = null
        var batchId: Long? = null
        var details: List<EvaluationDetail>? = null
        var fluency: Int? = null
        var integrity: Int? = null
        var localAudio: String? = null
        var remoteAudio: String? = null
        var score: Int? = null
        var timestamp: Long? = null
        // These flags tell an absent name from one given explicitly as null: only a name that
        // appeared, even with a null value, overwrites the property after construction.
        var accuracySet = false
        var detailsSet = false
        var fluencySet = false
        var integritySet = false
        var localAudioSet = false
        var remoteAudioSet = false
        var scoreSet = false
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Names not in options are consumed together with their values and ignored, so
                    // extra fields in the input do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit null for userId fails here, while an absent userId is allowed
                    // and left to the constructor default through the mask.
                    userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> bookId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookId", "bookId", reader)

                2 -> pageId = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageId", "pageId", reader)

                3 -> trackId = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trackId", "trackId", reader)

                4 -> evaluationId = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("evaluationId", "evaluationId", reader)

                5 -> {
                    accuracy = this.nullableIntAdapter.fromJson(reader)
                    accuracySet = true
                }

                // batchId and timestamp reject an explicit null but may be absent, in which case
                // the value set during construction is kept further down.
                6 -> batchId = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("batchId", "batchId", reader)

                7 -> {
                    details = this.nullableListOfEvaluationDetailAdapter.fromJson(reader)
                    detailsSet = true
                }

                8 -> {
                    fluency = this.nullableIntAdapter.fromJson(reader)
                    fluencySet = true
                }

                9 -> {
                    integrity = this.nullableIntAdapter.fromJson(reader)
                    integritySet = true
                }

                10 -> {
                    localAudio = this.nullableStringAdapter.fromJson(reader)
                    localAudioSet = true
                }

                11 -> {
                    remoteAudio = this.nullableStringAdapter.fromJson(reader)
                    remoteAudioSet = true
                }

                12 -> {
                    score = this.nullableIntAdapter.fromJson(reader)
                    scoreSet = true
                }

                13 -> timestamp = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp", "timestamp", reader)
            }
        }
        reader.endObject()
        val result: RoomTrackFollowEvaluation
        // Example: input with userId gives mask0 = -1 and 0xfffffffe, which is 0xfffffffe, so the
        // plain constructor is used; input without userId leaves mask0 at -1, which does not
        // match, so the defaults constructor runs.
        if (mask0 == 0xfffffffe.toInt()) {
            result = RoomTrackFollowEvaluation(
                userId = userId as String,
                bookId = bookId ?: throw Util.missingProperty("bookId", "bookId", reader),
                pageId = pageId ?: throw Util.missingProperty("pageId", "pageId", reader),
                trackId = trackId ?: throw Util.missingProperty("trackId", "trackId", reader),
                evaluationId = evaluationId ?: throw Util.missingProperty(
                    "evaluationId",
                    "evaluationId",
                    reader
                )
            )
        } else {
            // Looks up the constructor that takes the five values plus an int mask and a marker;
            // set bits in the mask select which parameters get their defaults, here userId.
            val localConstructor: Constructor<RoomTrackFollowEvaluation> = this.constructorRef
                ?: RoomTrackFollowEvaluation::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // On this path mask0 is -1, so userId goes in as null and is replaced by its default;
            // the trailing null fills the marker parameter.
            result = localConstructor.newInstance(
                userId,
                bookId ?: throw Util.missingProperty("bookId", "bookId", reader),
                pageId ?: throw Util.missingProperty("pageId", "pageId", reader),
                trackId ?: throw Util.missingProperty("trackId", "trackId", reader),
                evaluationId ?: throw Util.missingProperty(
                    "evaluationId",
                    "evaluationId",
                    reader
                ),
                mask0,
                null
            )
        }
        // Each optional property is assigned only when its name was present, so an absent name
        // keeps whatever value construction gave it.
        if (accuracySet) {
            result.accuracy = accuracy
        }
        // Falls back to the value from construction when batchId was absent; timestamp below
        // follows the same rule.
        result.batchId = batchId ?: result.batchId
        if (detailsSet) {
            result.details = details
        }
        if (fluencySet) {
            result.fluency = fluency
        }
        if (integritySet) {
            result.integrity = integrity
        }
        if (localAudioSet) {
            result.localAudio = localAudio
        }
        if (remoteAudioSet) {
            result.remoteAudio = remoteAudio
        }
        if (scoreSet) {
            result.score = score
        }
        result.timestamp = timestamp ?: result.timestamp
        return result
    }

    override fun toJson(writer: JsonWriter, value: RoomTrackFollowEvaluation?) {
        if (value == null) {
            // A null value is rejected instead of being written as JSON null; callers needing that
            // must wrap the adapter with nullSafe().
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The names are written in the same order as options; the nullable properties pass through
        // the nullable adapters, so their null values reach the writer unchanged.
        writer.beginObject()
        writer.name("userId")
        stringAdapter.toJson(writer, value.userId)
        writer.name("bookId")
        this.stringAdapter.toJson(writer, value.bookId)
        writer.name("pageId")
        this.longAdapter.toJson(writer, value.pageId)
        writer.name("trackId")
        this.intAdapter.toJson(writer, value.trackId)
        writer.name("evaluationId")
        this.intAdapter.toJson(writer, value.evaluationId)
        writer.name("accuracy")
        this.nullableIntAdapter.toJson(writer, value.accuracy)
        writer.name("batchId")
        this.longAdapter.toJson(writer, value.batchId)
        writer.name("details")
        this.nullableListOfEvaluationDetailAdapter.toJson(writer, value.details)
        writer.name("fluency")
        this.nullableIntAdapter.toJson(writer, value.fluency)
        writer.name("integrity")
        this.nullableIntAdapter.toJson(writer, value.integrity)
        writer.name("localAudio")
        this.nullableStringAdapter.toJson(writer, value.localAudio)
        writer.name("remoteAudio")
        this.nullableStringAdapter.toJson(writer, value.remoteAudio)
        writer.name("score")
        this.nullableIntAdapter.toJson(writer, value.score)
        writer.name("timestamp")
        this.longAdapter.toJson(writer, value.timestamp)
        writer.endObject()
    }

    /**
     * Returns the label GeneratedJsonAdapter(RoomTrackFollowEvaluation), which identifies this
     * adapter and its target type.
     */
    override fun toString(): String {
        val sb = StringBuilder(47)
        sb.append("GeneratedJsonAdapter(")
        sb.append("RoomTrackFollowEvaluation")
        sb.append(')')
        return sb.toString()
    }
}
