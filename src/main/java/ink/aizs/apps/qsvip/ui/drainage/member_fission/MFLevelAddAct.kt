/*
 * Screen for adding or editing one membership level. The "level" extra picks the mode, and in
 * update mode a parcelable "detail" bean prefills the form. The shared fissionDetailListBean is
 * changed in two places: the radio buttons set its activity code, and the save button validates
 * the form, copies the fields into it, posts it on EventBus under a mode-specific tag, then
 * closes. The order matters: setContentView must come before any view lookup, the bean must be
 * assigned before initLayout reads it, and activity must already be set when save runs, either
 * from the radio buttons or from the incoming bean.
 */
package ink.aizs.apps.qsvip.ui.drainage.member_fission

import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity
import ink.aizs.apps.qsvip.data.bean.drainage.fission.FissionBean

import org.simple.eventbus.EventBus

class MFLevelAddAct : BaseActivity(), View.OnClickListener {

    companion object {
        const val TAG = "MFLevelAddAct"
    }

    /**
     * Starts as a fresh bean for add mode and is replaced by the incoming one in update mode; the
     * same instance is later posted on EventBus.
     */
    private var fissionDetailListBean = FissionBean.RowsBean.DetailVoListBean()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mf_market_level_add)
        Logger.d("level====${intent.getStringExtra("level")}")
        // Only "level_update" and "level_add" are handled. Any other value leaves the toolbar and
        // button text unset, and a later save posts nothing but still finishes.
        if (intent.getStringExtra("level") == "level_update") {
            setKtToolbar("更新会员等级")
            findViewById<TextView>(R.id.button_mid).text = "更新等级"
            // If "detail" is absent, getParcelableExtra returns null and the cast to a non-null
            // type throws, so update mode requires this extra.
            fissionDetailListBean = intent.getParcelableExtra<Parcelable>("detail") as FissionBean.RowsBean.DetailVoListBean
            // Called after the bean swap so the form shows the incoming values rather than the
            // defaults of a fresh bean.
            initLayout()
        } else if (intent.getStringExtra("level") == "level_add") {
            setKtToolbar("新增会员等级")
            findViewById<TextView>(R.id.button_mid).text = "保存等级"
        }
        // The shared toolbar button is shown in both modes and routes to the button_mid branch of
        // onClick.
        findViewById<TextView>(R.id.button_mid).visibility = View.VISIBLE
        findViewById<TextView>(R.id.button_mid).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_none).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_mj).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_mz).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_xj).setOnClickListener(this)
    }

    /**
     * Each radio button writes its benefit code into the bean at once, so the code is already set
     * when save is pressed. The benefit block ll_qy is hidden for "none" and shown otherwise, with
     * the first field relabelled.
     */
    override fun onClick(v: View) {
        when(v.id) {
            R.id.rb_none -> {
                fissionDetailListBean.activity = 0
                // Hiding the block does not clear qy_1..qy_3; the save path simply doesn't read
                // them when activity is 0.
                findViewById<LinearLayout>(R.id.ll_qy).visibility = View.GONE
            }
            R.id.rb_mj -> {
                fissionDetailListBean.activity = 1
                findViewById<LinearLayout>(R.id.ll_qy).visibility = View.VISIBLE
                findViewById<TextView>(R.id.qy_1).text = "面值"
                findViewById<EditText>(R.id.qy_1_value).hint = "请输入面值"
            }
            R.id.rb_xj -> {
                fissionDetailListBean.activity = 2
                findViewById<LinearLayout>(R.id.ll_qy).visibility = View.VISIBLE
                findViewById<TextView>(R.id.qy_1).text = "金额"
                findViewById<EditText>(R.id.qy_1_value).hint = "请输入金额"
            }
            R.id.rb_mz -> {
                fissionDetailListBean.activity = 3
                findViewById<LinearLayout>(R.id.ll_qy).visibility = View.VISIBLE
                findViewById<TextView>(R.id.qy_1).text = "折扣"
                findViewById<EditText>(R.id.qy_1_value).hint = "请输入折扣"
            }
            R.id.button_mid -> {
                // Name and condition are checked before anything is written to the bean. A null,
                // empty or whitespace-only field shows a toast and returns, leaving the screen
                // open.
                if (findViewById<EditText>(R.id.level_name).text == null || StringUtils.isSpace(findViewById<EditText>(R.id.level_name).text.toString())) {
                    ToastUtils.showShort("请填写名称")
                    return
                }
                if (findViewById<EditText>(R.id.get_condition).text == null || StringUtils.isSpace(findViewById<EditText>(R.id.get_condition).text.toString())) {
                    ToastUtils.showShort("请填条件")
                    return
                }
                // Name and condition are copied before the benefit fields are validated. A failure
                // below therefore leaves these two new values on the bean even though nothing is
                // posted.
                fissionDetailListBean.level = findViewById<EditText>(R.id.level_name).text.toString()
                fissionDetailListBean.memo= findViewById<EditText>(R.id.get_condition).text.toString()
                // activity: 0 none, 1 reduction, 2 cash, 3 discount
                when (fissionDetailListBean.activity) {
                    // No benefit input is required. reduction, cash, discount, orderAmount, qty
                    // and allSku keep whatever the bean already held, such as values from an
                    // edited detail.
                    0 -> {

                    }
                    // All three benefit fields must parse: qy_1 and qy_2 as Double and qy_3 as
                    // Int. For example, qy_3 = "2.5" fails toIntOrNull, shows the count toast and
                    // returns before any benefit field is written.
                    1 -> {
                        if (findViewById<EditText>(R.id.qy_1_value).text == null || StringUtils.isSpace(
                                findViewById<EditText>(R.id.qy_1_value).text.toString()
                            ) || findViewById<EditText>(R.id.qy_1_value).text.toString().toDoubleOrNull() == null) {
                            ToastUtils.showShort("请填写满减金额")
                            return
                        }
                        if (findViewById<EditText>(R.id.qy_2_value).text == null || StringUtils.isSpace(
                                findViewById<EditText>(R.id.qy_2_value).text.toString()
                            ) || findViewById<EditText>(R.id.qy_2_value).text.toString().toDoubleOrNull() == null) {
                            ToastUtils.showShort("请填写门槛")
                            return
                        }
                        if (findViewById<EditText>(R.id.qy_3_value).text == null || StringUtils.isSpace(findViewById<EditText>(R.id.qy_3_value).text.toString()) || findViewById<EditText>(R.id.qy_3_value).text.toString().toIntOrNull() == null) {
                            ToastUtils.showShort("请填写张数")
                            return
                        }
                        fissionDetailListBean.reduction= findViewById<EditText>(R.id.qy_1_value).text.toString().toDouble()
                        fissionDetailListBean.orderAmount= findViewById<EditText>(R.id.qy_2_value).text.toString().toDouble()
                        fissionDetailListBean.qty= findViewById<EditText>(R.id.qy_3_value).text.toString().toInt()
                        // Each of the three benefit cases sets allSku to 0. Only the field named
                        // by the chosen code gets qy_1, so switching from code 1 to 2 keeps the
                        // earlier reduction value on the bean.
                        fissionDetailListBean.allSku= 0
                    }
                    2 -> {
                        if (findViewById<EditText>(R.id.qy_1_value).text == null || StringUtils.isSpace(
                                findViewById<EditText>(R.id.qy_1_value).text.toString()
                            ) || findViewById<EditText>(R.id.qy_1_value).text.toString().toDoubleOrNull() == null) {
                            ToastUtils.showShort("请填写现金金额")
                            return
                        }
                        if (findViewById<EditText>(R.id.qy_2_value).text == null || StringUtils.isSpace(
                                findViewById<EditText>(R.id.qy_2_value).text.toString()
                            ) || findViewById<EditText>(R.id.qy_2_value).text.toString().toDoubleOrNull() == null) {
                            ToastUtils.showShort("请填写门槛")
                            return
                        }
                        if (findViewById<EditText>(R.id.qy_3_value).text == null || StringUtils.isSpace(findViewById<EditText>(R.id.qy_3_value).text.toString()) || findViewById<EditText>(R.id.qy_3_value).text.toString().toIntOrNull() == null) {
                            ToastUtils.showShort("请填写张数")
                            return
                        }
                        fissionDetailListBean.cash= findViewById<EditText>(R.id.qy_1_value).text.toString().toDouble()
                        fissionDetailListBean.orderAmount= findViewById<EditText>(R.id.qy_2_value).text.toString().toDouble()
                        fissionDetailListBean.qty= findViewById<EditText>(R.id.qy_3_value).text.toString().toInt()
                        fissionDetailListBean.allSku= 0
                    }
                    3 -> {
                        if (findViewById<EditText>(R.id.qy_1_value).text == null || StringUtils.isSpace(
                                findViewById<EditText>(R.id.qy_1_value).text.toString()
                            ) || findViewById<EditText>(R.id.qy_1_value).text.toString().toDoubleOrNull() == null) {
                            ToastUtils.showShort("请填写折扣金额")
                            return
                        }
                        if (findViewById<EditText>(R.id.qy_2_value).text == null || StringUtils.isSpace(
                                findViewById<EditText>(R.id.qy_2_value).text.toString()
                            ) || findViewById<EditText>(R.id.qy_2_value).text.toString().toDoubleOrNull() == null) {
                            ToastUtils.showShort("请填写门槛")
                            return
                        }
                        if (findViewById<EditText>(R.id.qy_3_value).text == null || StringUtils.isSpace(findViewById<EditText>(R.id.qy_3_value).text.toString()) || findViewById<EditText>(R.id.qy_3_value).text.toString().toIntOrNull() == null) {
                            ToastUtils.showShort("请填写张数")
                            return
                        }
                        fissionDetailListBean.discount= findViewById<EditText>(R.id.qy_1_value).text.toString().toDouble()
                        fissionDetailListBean.orderAmount= findViewById<EditText>(R.id.qy_2_value).text.toString().toDouble()
                        fissionDetailListBean.qty= findViewById<EditText>(R.id.qy_3_value).text.toString().toInt()
                        fissionDetailListBean.allSku= 0
                    }
                }
                // The tag tells subscribers whether to replace an existing level or append a new
                // one. Only subscribers registered for that exact tag receive the bean.
                if (intent.getStringExtra("level") == "level_update") EventBus.getDefault().post(fissionDetailListBean, "fission_level_update")
                else if (intent.getStringExtra("level") == "level_add") EventBus.getDefault().post(fissionDetailListBean, "fission_level_add")
                // The screen finishes after a passed validation even when the mode matched neither
                // tag and nothing was posted.
                finish()
            }
        }
    }

    /**
     * Pushes the bean's values back into the form for update mode. Setting isChecked does not fire
     * the radio OnClickListener, which is why activity is read straight from the bean here rather
     * than set through onClick.
     */
    private fun initLayout() {
        findViewById<EditText>(R.id.level_name).text = Editable.Factory.getInstance().newEditable(fissionDetailListBean.level)
        findViewById<EditText>(R.id.get_condition).text = Editable.Factory.getInstance().newEditable(fissionDetailListBean.memo)
        // Only codes 0 to 3 are handled; any other code leaves every radio unchecked and ll_qy at
        // its layout default. Unlike onClick, these branches set the label but not the hint of
        // qy_1_value.
        when (fissionDetailListBean.activity) {
            0 -> {
                findViewById<LinearLayout>(R.id.ll_qy).visibility = View.GONE
                findViewById<RadioButton>(R.id.rb_none).isChecked = true
            }
            1 -> {
                findViewById<LinearLayout>(R.id.ll_qy).visibility = View.VISIBLE
                findViewById<RadioButton>(R.id.rb_mj).isChecked = true
                findViewById<TextView>(R.id.qy_1).text = "面值"
                findViewById<EditText>(R.id.qy_1_value).text = Editable.Factory.getInstance().newEditable(fissionDetailListBean.reduction.toString())
            }
            2 -> {
                findViewById<LinearLayout>(R.id.ll_qy).visibility = View.VISIBLE
                findViewById<RadioButton>(R.id.rb_xj).isChecked = true
                findViewById<TextView>(R.id.qy_1).text = "金额"
                findViewById<EditText>(R.id.qy_1_value).text = Editable.Factory.getInstance().newEditable(fissionDetailListBean.cash.toString())
            }
            3 -> {
                findViewById<LinearLayout>(R.id.ll_qy).visibility = View.VISIBLE
                findViewById<RadioButton>(R.id.rb_mz).isChecked = true
                findViewById<TextView>(R.id.qy_1).text = "折扣"
                findViewById<EditText>(R.id.qy_1_value).text = Editable.Factory.getInstance().newEditable(fissionDetailListBean.discount.toString())
            }
        }
        // Threshold and count are filled for every code, including 0, so they hold the bean's
        // values even while the benefit block is hidden. For example, qty 3 becomes "3", which
        // passes toIntOrNull on save.
        findViewById<EditText>(R.id.qy_2_value).text = Editable.Factory.getInstance().newEditable(fissionDetailListBean.orderAmount.toString())
        findViewById<EditText>(R.id.qy_3_value).text = Editable.Factory.getInstance().newEditable(fissionDetailListBean.qty.toString())
    }
}
