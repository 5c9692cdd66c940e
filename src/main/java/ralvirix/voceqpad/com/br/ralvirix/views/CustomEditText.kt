/*
 * Wraps a single EditText in a FrameLayout, filling the width, and passes it the attribute set
 * written on this view; callers reach the field through the editText property.
 */
package ralvirix.voceqpad.com.br.ralvirix.views

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout

/**
 * A field holding one EditText, which takes the hint and input type written on this view.
 */
class CustomEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Passing attrs would also give the inner field this layout's id; clearing it keeps two views
     * in one hierarchy from sharing an id.
     */
    val editText: EditText = EditText(context, attrs).apply { id = NO_ID }

    init {
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
