/*
 * Holds the launch data of a book reading session. Callers set category, bookId, page_id and
 * page_no; the engine, config, purchase, sync-study and subject values come from getters that pass
 * this object to JniLib1740383342. initData takes the launching Intent, refreshBookAuth takes a
 * new BookInitialize, and bookTrackBaseProperty builds the base fields for reporting.
 */
package com.renvatec.sdk.bookreader.repository

import android.content.Intent
import com.fort.andJni.JniLib1740383342
import com.renvatec.sdk.bookreader.data.BookSubject
import com.renvatec.sdk.data.BookInitialize
import com.renvatec.sdk.data.EngineInfo
import com.renvatec.sdk.data.PdpInitConfig

class BookInitRepository {
    // 分类
    var category: String? = null

    var bookId: String? = null
    var page_id: String? = null
    var page_no: String? = null
    /**
     * Each such getter casts its result, so a value of another type throws ClassCastException.
     */
    val engineInfo: EngineInfo
        get() = JniLib1740383342.cL(this, 560) as EngineInfo
    val engineType: String
        get() = JniLib1740383342.cL(this, 561) as String
    fun getJsonUrl(): String {
        return JniLib1740383342.cL(this, 562) as String
    }

    fun getPdpConfig(): PdpInitConfig {
        return JniLib1740383342.cL(this, 563) as PdpInitConfig
    }

    val isSyncStudy: Boolean
        get() = JniLib1740383342.cZ(this, 570)

    //上报点读base字段
    private val bookTrackBaseProperty: HashMap<String, Any> by lazy {
        hashMapOf<String, Any>(
            "category" to (category ?: ""),//书籍分类 categoryName
            "id" to (subject.id ?: ""),//bookId
            "content_name" to (subject.name ?: ""),//bookName
            "page_id" to (page_id ?: ""),//当前学习的页的id
            "group_id" to "", //当前学习的组id
            "sentence_id" to "" //当前学习的句id
        )
    }
    var bookInitializeBean: BookInitialize? = null

    fun getSyncStudyInitFinishPageList(): List<String> {
        return JniLib1740383342.cL(this, 566) as List<String>
    }

    //是否已购买
    val isBuy: Boolean
        get() = JniLib1740383342.cZ(this, 569)

    //同步学习体验页面
    val syncStudyExpPageList: List<Int>
        get() = JniLib1740383342.cL(this, 565) as List<Int>
    //同步学习单元
    val syncStudyUnitList: List<Int>
        get() = JniLib1740383342.cL(this, 567) as List<Int>
    // 书籍科目信息
    val subject: BookSubject
        get() = JniLib1740383342.cL(this, 564) as BookSubject
    fun initData(intent: Intent) {
        JniLib1740383342.cV(this, intent, 568)
    }

    fun refreshBookAuth(bookInitialize: BookInitialize) {
        JniLib1740383342.cV(this, bookInitialize, 571)
    }

    init {
        JniLib1740383342.cV(this, 572)
    }
}
