/*
 * Round-trips MagicBook, Evaluation and RoomTrackFollowEvaluation through Moshi and pins how each
 * adapter treats defaults, nulls and unknown keys. Each round trip re-encodes the decoded value
 * and compares the result with the first JSON string, so any field the encoder writes but the
 * decoder drops shows up as a difference.
 */
package com.renvatec.sdk.bookreader.data

import com.jinxin.sdk.evaluate.data.EvalResult
import com.renvatec.sdk.nb_tools.persistence.db.RoomTrackFollowEvaluation
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class JsonAdaptersTest {
    /**
     * KotlinJsonAdapterFactory is registered too, yet the toString check below shows that
     * MagicBook still gets its generated adapter.
     */
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val magicBooks = moshi.adapter(MagicBook::class.java)
    private val evaluations = moshi.adapter(Evaluation::class.java)
    private val follows = moshi.adapter(RoomTrackFollowEvaluation::class.java)

    private val track = TrackInfo(7, "a.mp3", 1f, 2f, 3f, 4f)
    private val page = BookPage(11, "3", trackinfo = listOf(track), videoinfo = listOf(VideoInfo("v.mp4", track)))
    private val audio = BookAudio("a1", listOf(11))

    @Test
    fun magicBookRoundTripsThroughItsAdapter() {
        assertTrue(magicBooks.toString().startsWith("GeneratedJsonAdapter(MagicBook"))
        val book = MagicBook(
            mutableListOf(audio), mutableListOf(audio), mutableListOf(), mutableListOf(audio), null, mutableListOf(page),
            mutableListOf(page), mutableListOf(page), ResourceInfo(), BookInfo(), mutableListOf(page), mutableListOf(track),
        )
        val json = magicBooks.toJson(book)
        val back = magicBooks.fromJson(json)!!
        assertEquals(json, magicBooks.toJson(back))
        assertEquals(book.bookpage, back.bookpage)
        assertNull(back.bookaudio_v2_flat)
    }

    @Test
    fun magicBookDefaultsNullsAndUnknownKeys() {
        // Unknown keys are skipped, even nested ones, and missing lists take their defaults: a
        // page given only page_id equals BookPage(5), and the other lists come back empty.
        val book = magicBooks.fromJson("""{"unknown":{"x":[1]},"bookpage":[{"page_id":5}]}""")!!
        assertEquals(listOf(BookPage(5)), book.bookpage)
        assertEquals(listOf<BookPage>(), book.horizontalBookPage)
        assertEquals(listOf<TrackInfo>(), book.allTrackInfoList)
        // An explicit null for a non-null property is rejected, and the error message names that
        // property.
        val error = assertThrows(JsonDataException::class.java) { magicBooks.fromJson("""{"verticalBookPage":null}""") }
        assertTrue(error.message!!.contains("verticalBookPage"))
        // The generated adapter refuses a null value on write and throws a NullPointerException.
        assertThrows(NullPointerException::class.java) { MagicBookJsonAdapter(moshi).toJson(null) }
    }

    @Test
    fun evaluationRoundTripsAndSetsAudioStartAfterConstruction() {
        // audio_start is set after construction, yet it still survives the round trip.
        val evaluation = Evaluation(1, "e", "t", "tr", 1500, 90f, 80f, EvalResult(), EvalResult()).apply { audio_start = 200.7f }
        val json = evaluations.toJson(evaluation)
        val back = evaluations.fromJson(json)!!
        assertEquals(json, evaluations.toJson(back))
        assertEquals(200.7f, back.audio_start)

        // The decoded audio_start is applied even though it is not a constructor argument. The
        // partial value still compares equal to Evaluation(audio_end = 1500), and its duration
        // uses 200.7: 1500 − 200.7 gives 1299.
        val partial = evaluations.fromJson("""{"audio_end":1500,"audio_start":200.7,"other":true}""")!!
        assertEquals(Evaluation(audio_end = 1500), partial)
        assertEquals(1299L, partial.getAudioDuration())
        // A null id fails, and the message names id.
        val error = assertThrows(JsonDataException::class.java) { evaluations.fromJson("""{"id":null}""") }
        assertTrue(error.message!!.contains("id"))
    }

    @Test
    fun followEvaluationKeepsItsConstructorDefaultsAndPropertyNulls() {
        val evaluation = RoomTrackFollowEvaluation("u", "b", 3, 4, 5).apply {
            accuracy = 1; batchId = 2; fluency = 3; integrity = 4; localAudio = "l"; remoteAudio = "r"; score = 5; timestamp = 6
        }
        val json = follows.toJson(evaluation)
        val back = follows.fromJson(json)!!
        assertEquals(json, follows.toJson(back))
        assertEquals(evaluation, back)

        val defaults = follows.fromJson("""{"bookId":"b","pageId":3,"trackId":4,"evaluationId":5,"score":null,"x":1}""")!!
        assertEquals("", defaults.userId)
        assertNull(defaults.score)
        assertEquals(0L, defaults.timestamp)
        val missing = assertThrows(JsonDataException::class.java) { follows.fromJson("""{"userId":"u"}""") }
        assertTrue(missing.message!!.contains("bookId"))
    }
}
