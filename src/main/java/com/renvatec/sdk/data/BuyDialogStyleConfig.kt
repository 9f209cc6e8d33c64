package com.renvatec.sdk.data

import android.app.Dialog

fun interface BuyDialogViewClickListener {
    fun onClickListener(dialog: Dialog)
}

/**
 * Styles of the default buy dialog: each style is a text appearance resource. Both listeners
 * close the dialog unless replaced.
 */
class BuyDialogStyleConfig(
    val titleStyle: Int = android.R.style.TextAppearance_Material_Title,
    val contentStyle: Int = android.R.style.TextAppearance_Material_Body1,
    val cancelStyle: Int = android.R.style.TextAppearance_Material_Button,
    val confirmStyle: Int = android.R.style.TextAppearance_Material_Widget_Button_Borderless_Colored,
    val viewClickListener: BuyDialogViewClickListener = BuyDialogViewClickListener { it.dismiss() },
    val onCancelClickListener: BuyDialogViewClickListener = BuyDialogViewClickListener { it.dismiss() },
)
