/*
 * Turns each function string into a tag view for a FlowLayout, inflating one tag_item per
 * position.
 */
package ink.aizs.apps.qsvip.ui.drainage.model

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import ink.aizs.apps.qsvip.R

/**
 * Tag adapter for a template's functions.
 */
class ModelFAdpt(functionList: List<String>, var context: Context) : TagAdapter<String>(functionList) {
    override fun getView(parent: FlowLayout, position: Int, t: String): View {
        // With attachToRoot set to false, the view gets FlowLayout's layout params, and FlowLayout
        // itself adds the view.
        val inflate = LayoutInflater.from(context).inflate(R.layout.tag_item, parent, false)
        inflate.findViewById<TextView>(R.id.tag_flow).text = t
        return inflate
    }
}
