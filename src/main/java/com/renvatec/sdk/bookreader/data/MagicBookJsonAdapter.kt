/*
 * Converts MagicBook to and from JSON with Moshi, reading and writing ten of its fields by key
 * name. fromJson stores each value in a local variable and clears one bit of mask0 for each key it
 * sees. If every key was present, it calls the constructor directly. Otherwise it calls the Kotlin
 * defaults constructor, found by reflection, which fills the unseen fields from their declared
 * defaults. The adapters for nested types are fetched once from the Moshi instance given to the
 * constructor. The two flat audio lists are neither read nor written.
 */
package com.renvatec.sdk.bookreader.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class MagicBookJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MagicBook>() {
    /**
     * The position of each name here is the index that selectName returns to the when in fromJson,
     * so reordering this list means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bookaudio",
        "bookaudio_v2",
        "bookaudio_v3",
        "bookpage",
        "horizontalBookPage",
        "verticalBookPage",
        "resource",
        "bookinfo",
        "experiencePageIds",
        "allTrackInfoList")

    private val nullableMutableListOfBookAudioAdapter: JsonAdapter<MutableList<BookAudio>?> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, BookAudio::class.java),
            emptySet(), "bookaudio")

    private val nullableMutableListOfBookPageAdapter: JsonAdapter<MutableList<BookPage>?> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, BookPage::class.java),
            emptySet(), "bookpage")

    /**
     * This is the same list type as the adapter above. Null rejection for the three non-null page
     * lists happens in fromJson, not inside this adapter.
     */
    private val mutableListOfBookPageAdapter: JsonAdapter<MutableList<BookPage>> = moshi.adapter(Types.newParameterizedType(MutableList::class.java, BookPage::class.java), emptySet(),
        "horizontalBookPage")

    private val nullableResourceInfoAdapter: JsonAdapter<ResourceInfo?> = moshi.adapter(ResourceInfo::class.java, emptySet(), "resource")
    private val nullableBookInfoAdapter: JsonAdapter<BookInfo?> = moshi.adapter(BookInfo::class.java, emptySet(), "bookinfo")
    private val mutableListOfTrackInfoAdapter: JsonAdapter<MutableList<TrackInfo>> = moshi.adapter(Types.newParameterizedType(MutableList::class.java, TrackInfo::class.java), emptySet(),
        "allTrackInfoList")

    @Volatile
    private var constructorRef: Constructor<MagicBook>? = null

    override fun fromJson(reader: JsonReader): MagicBook {
        var bookaudio: MutableList<BookAudio>? = null
        var bookaudio_v2: MutableList<BookAudio>? = null
        var bookaudio_v3: MutableList<BookAudio>? = null
        var bookpage: MutableList<BookPage>? = null
        var horizontalBookPage: MutableList<BookPage>? = null
        var verticalBookPage: MutableList<BookPage>? = null
        var resource: ResourceInfo? = null
        var bookinfo: BookInfo? = null
        var experiencePageIds: MutableList<BookPage>? = null
        var allTrackInfoList: MutableList<TrackInfo>? = null
        // Each bit matches a constructor parameter by position, and a set bit means that parameter
        // takes its default. Starting at -1 marks every parameter as missing.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    bookaudio = this.nullableMutableListOfBookAudioAdapter.fromJson(reader)
                    // The bit is cleared whenever the key is present, even if its value is JSON
                    // null, so an explicit null replaces the default.
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    bookaudio_v2 = this.nullableMutableListOfBookAudioAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    bookaudio_v3 = this.nullableMutableListOfBookAudioAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    bookpage = this.nullableMutableListOfBookPageAdapter.fromJson(reader)
                    // The bit numbers skip 3 and 4 because those positions belong to
                    // bookaudio_v2_flat and bookaudio_v3_flat, which have no JSON key.
                    mask0 = mask0 and (1 shl 5).inv()
                }
                4 -> {
                    horizontalBookPage =
                        this.mutableListOfBookPageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("horizontalBookPage", "horizontalBookPage", reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                5 -> {
                    verticalBookPage = this.mutableListOfBookPageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("verticalBookPage", "verticalBookPage", reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                6 -> {
                    resource = this.nullableResourceInfoAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
                7 -> {
                    bookinfo = this.nullableBookInfoAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }
                8 -> {
                    experiencePageIds =
                        this.mutableListOfBookPageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("experiencePageIds", "experiencePageIds", reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }
                9 -> {
                    allTrackInfoList = this.mutableListOfTrackInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("allTrackInfoList", "allTrackInfoList", reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }
            }
        }
        reader.endObject()
        // 0xfffff018 is the mask with bits 0-2 and 5-11 cleared and only bits 3 and 4 (the flat
        // lists) still set, which means every key was seen. Example: if "resource" is absent, bit
        // 8 stays set, mask0 is 0xfffff118, and the reflective branch runs.
        if (mask0 == 0xfffff018.toInt()) {

            // All parameters have the expected types. Invoke the constructor.
            return MagicBook(
                bookaudio = bookaudio,
                bookaudio_v2 = bookaudio_v2,
                bookaudio_v3 = bookaudio_v3,
                bookaudio_v2_flat = null,
                bookaudio_v3_flat = null,
                bookpage = bookpage,
                horizontalBookPage = horizontalBookPage as MutableList<BookPage>,
                verticalBookPage = verticalBookPage as MutableList<BookPage>,
                resource = resource,
                bookinfo = bookinfo,
                experiencePageIds = experiencePageIds as MutableList<BookPage>,
                allTrackInfoList = allTrackInfoList as MutableList<TrackInfo>,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor: Constructor<MagicBook> = this.constructorRef ?:
            MagicBook::class.java.getDeclaredConstructor(MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                ResourceInfo::class.java,
                BookInfo::class.java,
                MutableList::class.java,
                MutableList::class.java,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // mask0 tells the defaults constructor which arguments to replace with defaults. The
            // two nulls in the flat-list positions are replaced because bits 3 and 4 stay set, and
            // the final null fills the marker parameter.
            return localConstructor.newInstance(
                bookaudio,
                bookaudio_v2,
                bookaudio_v3,
                null,
                null,
                bookpage,
                horizontalBookPage,
                verticalBookPage,
                resource,
                bookinfo,
                experiencePageIds,
                allTrackInfoList,
                mask0,
                null
            )
        }
    }

    /**
     * Writes the same ten keys in the order of options; the flat lists are not written, so they
     * are lost if the output is read back.
     */
    override fun toJson(writer: JsonWriter, value: MagicBook?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bookaudio")
        // Null fields are passed to the nested adapters; whether the key then appears with a null
        // value depends on the writer's serializeNulls setting.
        this.nullableMutableListOfBookAudioAdapter.toJson(writer, value.bookaudio)
        writer.name("bookaudio_v2")
        this.nullableMutableListOfBookAudioAdapter.toJson(writer, value.bookaudio_v2)
        writer.name("bookaudio_v3")
        this.nullableMutableListOfBookAudioAdapter.toJson(writer, value.bookaudio_v3)
        writer.name("bookpage")
        this.nullableMutableListOfBookPageAdapter.toJson(writer, value.bookpage)
        writer.name("horizontalBookPage")
        this.mutableListOfBookPageAdapter.toJson(writer, value.horizontalBookPage)
        writer.name("verticalBookPage")
        this.mutableListOfBookPageAdapter.toJson(writer, value.verticalBookPage)
        writer.name("resource")
        this.nullableResourceInfoAdapter.toJson(writer, value.resource)
        writer.name("bookinfo")
        this.nullableBookInfoAdapter.toJson(writer, value.bookinfo)
        writer.name("experiencePageIds")
        this.mutableListOfBookPageAdapter.toJson(writer, value.experiencePageIds)
        writer.name("allTrackInfoList")
        this.mutableListOfTrackInfoAdapter.toJson(writer, value.allTrackInfoList)
        writer.endObject()
    }

    /**
     * 42 is only the builder's initial capacity.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("MagicBook")
        append(')')
    }
}
