/*
 * Supplies tag views for a FlowLayout from a list of titles. It inflates tag_item for each
 * position and gives the tag at index one colour and every other tag another.
 */
package ink.aizs.apps.qsvip.ui.drainage

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import ink.aizs.apps.qsvip.R

/**
 * Tag adapter for model types; the tag at [index] is highlighted.
 */
class ModelTypeAdpt(modelTitleList: MutableList<String>,var context:Context) : TagAdapter<String>(modelTitleList) {
    /**
     * The position of the highlighted tag, starting at the first. Changing it recolours nothing
     * until the adapter builds its views again.
     */
    var index=0
    override fun getView(parent: FlowLayout, position: Int, t: String): View {
        // A new view is inflated on every call; no view is reused.
        val inflate = LayoutInflater.from(context).inflate(R.layout.tag_item, parent, false)
        val tagFlow = inflate.findViewById<TextView>(R.id.tag_flow)
        tagFlow.text=t
        if (index==position){
            tagFlow.setTextColor(Color.parseColor("#FF6A00"))
        }else{
            tagFlow.setTextColor(Color.parseColor("#666666"))
        }
        return inflate
    }

}
