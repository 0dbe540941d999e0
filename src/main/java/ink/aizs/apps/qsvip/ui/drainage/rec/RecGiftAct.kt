/*
 * Runs a form that creates or edits a referral-gift campaign. The form holds a title, a start and
 * end date, and two reward settings, one for the 活动 side and one for the 推荐人 side, each using one
 * of four type codes. Tapping a radio button sets a type code in recGifAddBean and reshapes the
 * matching input fields. On save the visible fields are validated, readForm copies them into
 * recGifAddBean, and then either recGifAdd posts that bean or recGiftEdit copies it into
 * recGiftBean.rows and posts that. In edit mode recGiftGet must first succeed with status 200,
 * because it is the only place recGiftBean is filled.
 */
package ink.aizs.apps.qsvip.ui.drainage.rec

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.qsvip.R
import ink.aizs.apps.qsvip.base.BaseActivity
import ink.aizs.apps.qsvip.data.bean.ErrorInfo
import ink.aizs.apps.qsvip.data.bean.drainage.rec_gift.RecGifAddBean
import ink.aizs.apps.qsvip.data.bean.drainage.rec_gift.RecGiftBean
import ink.aizs.apps.qsvip.data.source.remote.ApiStore
import ink.aizs.apps.qsvip.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One onClick serves every view that initListener registers, and it branches on the view id. The
 * "class" intent extra is checked in two places with the same expression: in onCreate it decides
 * whether to load a record, and on save it decides whether to add or edit.
 */
class RecGiftAct : BaseActivity(), View.OnClickListener {

    /**
     * Holds the state the form shares between methods. The radio handlers write the two type codes
     * activity and recActivity, readForm writes the entered values, and recGifAdd serializes the
     * whole bean as the request body. The one instance lives as long as the activity. A field that
     * readForm skips for the chosen type keeps whatever an earlier save attempt, or its initial
     * value, left there.
     */
    private val recGifAddBean = RecGifAddBean()
    /**
     * Set only when recGiftGet gets status 200, from the full JSON body. Reading it before then
     * throws, so recGiftEdit checks isInitialized first. In edit mode its rows object is both the
     * source for the form and the body that is sent back.
     */
    lateinit var recGiftBean: RecGiftBean

    /**
     * setContentView must come before initListener, because initListener looks up views in that
     * layout. The mode check comes last, so the listeners already exist when recGiftGet later
     * calls performClick on the radio buttons.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dmr_act)
        setKtToolbar("推荐有礼")
        initListener()
        //  活动和推荐有礼都初始化为满减
        if (intent.getStringExtra("class") == null && StringUtils.isSpace(intent.getStringExtra("class"))) {
            // This branch runs only when the "class" extra is null. Because the check uses &&, any
            // non-null value, even a blank one, makes it false and takes the recGiftGet path. Code
            // 1 is the value the rb_mj_1 and rb_mj_2 handlers set, so validation and readForm have
            // a branch to use even if no radio is ever tapped.
            recGifAddBean.activity = 1
            recGifAddBean.recActivity = 1
        } else {
            // Edit mode takes activity and recActivity from the loaded campaign (recGiftGet); only
            // the add path sets them to 1 here.
            recGiftGet()
        }

    }

    /**
     * Registers this activity as the click listener for the two date fields, all eight type radios
     * and the save button. It then shows button_mid and gives it the save label, so the shared
     * toolbar button acts as this form's submit.
     */
    private fun initListener() {
        // 开始时间
        findViewById<TextView>(R.id.r_start_time).setOnClickListener(this)
        // 结束时间
        findViewById<TextView>(R.id.r_end_time).setOnClickListener(this)
        //  我的优惠
        findViewById<RadioButton>(R.id.rb_mj_1).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_mz_1).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_xj_1).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_girf_1).setOnClickListener(this)
        //  推荐人优惠
        findViewById<RadioButton>(R.id.rb_mj_2).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_mz_2).setOnClickListener(this)
        // Despite their suffixes, rb_xj_3 and rb_gift_4 belong to the 推荐人 group. onClick maps them
        // to recActivity 2 and 4.
        findViewById<RadioButton>(R.id.rb_xj_3).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_gift_4).setOnClickListener(this)
        //  提交
        findViewById<TextView>(R.id.button_mid).setOnClickListener(this)
        findViewById<TextView>(R.id.button_mid).visibility = View.VISIBLE
        findViewById<TextView>(R.id.button_mid).text = "保存设置"
    }

    /**
     * There are three kinds of branch. The two date fields open a picker. button_mid validates the
     * form and then adds or edits. The eight radios each set one type code and restyle either
     * r_value_1 or rb_value_2. Nothing here checks radio-group membership; each handler sets its
     * code directly.
     */
    override fun onClick(v: View) {
        when(v.id) {
            // 设置开始时间
            R.id.r_start_time -> {
                var startTime: String? = null
                //选择日期
                if (KeyboardUtils.isSoftInputVisible(activity)) {    //隐藏软键盘
                    KeyboardUtils.hideSoftInput(activity)
                }
                // The callback gets the chosen Date and formats it as yyyy-MM-dd into
                // r_start_time. That TextView is the only place the value is kept, and it is what
                // validation and readForm read back. startTime is just a local copy inside the
                // callback.
                val startTimeBuilder = TimePickerBuilder(
                    activity
                ) { date, _ ->
                    startTime = TimeUtils.date2String(date, "yyyy-MM-dd")
                    findViewById<TextView>(R.id.r_start_time).text = startTime
                }

                // The six flags are year, month, day, hour, minute and second, in the picker
                // library's order. Only the date parts are shown, which matches the yyyy-MM-dd
                // format the callback writes.
                startTimeBuilder.setType(booleanArrayOf(true, true, true, false, false, false))
                    .build().show()
            }
            // 设置结束时间
            R.id.r_end_time -> {
                var endTime: String? = null
                //选择日期
                if (KeyboardUtils.isSoftInputVisible(activity)) {   //隐藏软键盘
                    KeyboardUtils.hideSoftInput(activity)
                }
                // Works the same way as the start picker, but writes into r_end_time. In edit mode
                // that field instead holds the server's endTime string as received.
                val endTimeBuilder = TimePickerBuilder(
                    activity
                ) { date, _ ->
                    endTime = TimeUtils.date2String(date, "yyyy-MM-dd")
                    findViewById<TextView>(R.id.r_end_time).text = endTime
                }

                endTimeBuilder.setType(booleanArrayOf(true, true, true, false, false, false))
                    .build().show()
            }
            // 创建活动及编辑
            R.id.button_mid -> {
                // Checks the shared fields in a fixed order, title, then start date, then end
                // date, and stops at the first one that fails. A null text and a blank text get
                // the same toast. StringUtils.isSpace treats a whitespace-only string as blank, so
                // a title of three spaces is rejected.
                if (findViewById<EditText>(R.id.active_title).text != null) {
                    if (!StringUtils.isSpace(findViewById<EditText>(R.id.active_title).text.toString())) {
                        if (findViewById<TextView>(R.id.r_start_time).text != null) {
                            if (!StringUtils.isSpace(findViewById<TextView>(R.id.r_start_time).text.toString())) {
                                if (findViewById<TextView>(R.id.r_end_time).text != null) {
                                    if (!StringUtils.isSpace(findViewById<TextView>(R.id.r_end_time).text.toString())) {
                                        // A value outside 1..4 matches no branch, so no
                                        // type-specific field is checked. Within a branch the
                                        // first blank or unparsable field shows its toast and
                                        // stops the save.
                                        when (recGifAddBean.activity) {
                                            // The 满减 code needs four fields: r_value_1 and r_2 as
                                            // decimals, and r_3 and r_5 as whole numbers. For
                                            // example, "12.5" in r_value_1 passes, while "7.5" in
                                            // r_3 fails toIntOrNull and shows 请输入有效天数.
                                            1 -> {
                                                if (findViewById<EditText>(R.id.r_value_1).text != null) {
                                                    if (StringUtils.isSpace(findViewById<EditText>(R.id.r_value_1).text.toString()) || findViewById<EditText>(R.id.r_value_1).text.toString().toDoubleOrNull() == null) {
                                                        ToastUtils.showShort("请输入优惠金额")
                                                        return
                                                    }
                                                } else {
                                                    ToastUtils.showShort("请输入优惠金额")
                                                    return
                                                }
                                                if (findViewById<EditText>(R.id.r_2).text != null) {
                                                    if (StringUtils.isSpace(findViewById<EditText>(R.id.r_2).text.toString()) || findViewById<EditText>(R.id.r_2).text.toString().toDoubleOrNull() == null) {
                                                        ToastUtils.showShort("请输入使用门槛")
                                                        return
                                                    }
                                                } else {
                                                    ToastUtils.showShort("请输入使用门槛")
                                                    return
                                                }
                                                if (findViewById<EditText>(R.id.r_3).text != null) {
                                                    if (StringUtils.isSpace(findViewById<EditText>(R.id.r_3).text.toString()) || findViewById<EditText>(R.id.r_3).text.toString().toIntOrNull() == null) {
                                                        ToastUtils.showShort("请输入有效天数")
                                                        return
                                                    }
                                                } else {
                                                    ToastUtils.showShort("请输入有效天数")
                                                    return
                                                }
                                                if (findViewById<EditText>(R.id.r_5).text != null) {
                                                    if (StringUtils.isSpace(findViewById<EditText>(R.id.r_5).text.toString()) || findViewById<EditText>(R.id.r_5).text.toString().toIntOrNull() == null) {
                                                        // This toast shows a label for the quantity field,
                                                        // not a request, but like the others it stops the
                                                        // save.
                                                        ToastUtils.showShort("推荐人发放的总礼品数量")
                                                        return
                                                    }
                                                } else {
                                                    ToastUtils.showShort("推荐人发放的总礼品数量")
                                                    return
                                                }
                                            }
                                            // The cash-coupon code skips r_2. Its radio handler
                                            // hides rl_mk_1, and readForm does not read r_2 for
                                            // this code.
                                            2 -> {
                                                if (findViewById<EditText>(R.id.r_value_1).text != null) {
                                                    if (StringUtils.isSpace(findViewById<EditText>(R.id.r_value_1).text.toString()) || findViewById<EditText>(R.id.r_value_1).text.toString().toDoubleOrNull() == null) {
                                                        ToastUtils.showShort("请输入金额")
                                                        return
                                                    }
                                                } else {
                                                    ToastUtils.showShort("请输入金额")
                                                    return
                                                }
                                                if (findViewById<EditText>(R.id.r_3).text != null) {
                                                    if (StringUtils.isSpace(findViewById<EditText>(R.id.r_3).text.toString()) || findViewById<EditText>(R.id.r_3).text.toString().toIntOrNull() == null) {
                                                        ToastUtils.showShort("请输入有效天数")
                                                        return
                                                    }
                                                } else {
                                                    ToastUtils.showShort("请输入有效天数")
                                                    return
                                                }
                                                if (findViewById<EditText>(R.id.r_5).text != null) {
                                                    if (StringUtils.isSpace(findViewById<EditText>(R.id.r_5).text.toString()) || findViewById<EditText>(R.id.r_5).text.toString().toIntOrNull() == null) {
                                                        ToastUtils.showShort("推荐人发放的总礼品数量")
                                                        return
                                                    }
                                                } else {
                                                    ToastUtils.showShort("推荐人发放的总礼品数量")
                                                    return
                                                }
                                            }
                                            // Checks the same four fields as code 1; only the
                                            // first toast differs. The discount has no range
                                            // check, so any number that parses, such as "15" or
                                            // "0.8", passes.
                                            3 -> {
                                                if (findViewById<EditText>(R.id.r_value_1).text != null) {
                                                    if (StringUtils.isSpace(findViewById<EditText>(R.id.r_value_1).text.toString()) || findViewById<EditText>(R.id.r_value_1).text.toString().toDoubleOrNull() == null) {
                                                        ToastUtils.showShort("请输入折扣")
                                                        return
                                                    }
                                                } else {
                                                    ToastUtils.showShort("请输入折扣")
                                                    return
                                                }
                                                if (findViewById<EditText>(R.id.r_2).text != null) {
                                                    if (StringUtils.isSpace(findViewById<EditText>(R.id.r_2).text.toString()) || findViewById<EditText>(R.id.r_2).text.toString().toDoubleOrNull() == null) {
                                                        ToastUtils.showShort("请输入使用门槛")
                                                        return
                                                    }
                                                } else {
                                                    ToastUtils.showShort("请输入使用门槛")
                                                    return
                                                }
                                                if (findViewById<EditText>(R.id.r_3).text != null) {
                                                    if (StringUtils.isSpace(findViewById<EditText>(R.id.r_3).text.toString()) || findViewById<EditText>(R.id.r_3).text.toString().toIntOrNull() == null) {
                                                        ToastUtils.showShort("请输入有效天数")
                                                        return
                                                    }
                                                } else {
                                                    ToastUtils.showShort("请输入有效天数")
                                                    return
                                                }
                                                if (findViewById<EditText>(R.id.r_5).text != null) {
                                                    if (StringUtils.isSpace(findViewById<EditText>(R.id.r_5).text.toString()) || findViewById<EditText>(R.id.r_5).text.toString().toIntOrNull() == null) {
                                                        ToastUtils.showShort("推荐人发放的总礼品数量")
                                                        return
                                                    }
                                                } else {
                                                    ToastUtils.showShort("推荐人发放的总礼品数量")
                                                    return
                                                }
                                            }
                                            // For the gift code, r_value_1 holds a gift name, so
                                            // any non-blank text passes and no number parse is
                                            // tried. Days and quantity are still checked as whole
                                            // numbers.
                                            4 -> {
                                                if (findViewById<EditText>(R.id.r_value_1).text != null) {
                                                    if (StringUtils.isSpace(findViewById<EditText>(R.id.r_value_1).text.toString())) {
                                                        ToastUtils.showShort("请输入礼品名称")
                                                        return
                                                    }
                                                } else {
                                                    ToastUtils.showShort("请输入礼品名称")
                                                    return
                                                }
                                                if (findViewById<EditText>(R.id.r_3).text != null) {
                                                    if (StringUtils.isSpace(findViewById<EditText>(R.id.r_3).text.toString()) || findViewById<EditText>(R.id.r_3).text.toString().toIntOrNull() == null) {
                                                        ToastUtils.showShort("请输入有效天数")
                                                        return
                                                    }
                                                } else {
                                                    ToastUtils.showShort("请输入有效天数")
                                                    return
                                                }
                                                if (findViewById<EditText>(R.id.r_5).text != null) {
                                                    if (StringUtils.isSpace(findViewById<EditText>(R.id.r_5).text.toString()) || findViewById<EditText>(R.id.r_5).text.toString().toIntOrNull() == null) {
                                                        ToastUtils.showShort("推荐人发放的总礼品数量")
                                                        return
                                                    }
                                                } else {
                                                    ToastUtils.showShort("推荐人发放的总礼品数量")
                                                    return
                                                }
                                            }
                                        }
                                        // r_5, the total gift count, is checked only on the 活动
                                        // side above.
                                        when (recGifAddBean.recActivity) {
                                            // The 推荐人 side follows the same pattern with its own
                                            // fields: rb_value_2 and br_2 as decimals, and br_3 as
                                            // a whole number.
                                            1 -> {
                                                if (findViewById<EditText>(R.id.rb_value_2).text != null) {
                                                    if (StringUtils.isSpace(findViewById<EditText>(R.id.rb_value_2).text.toString()) || findViewById<EditText>(R.id.rb_value_2).text.toString().toDoubleOrNull() == null) {
                                                        ToastUtils.showShort("请输入优惠金额")
                                                        return
                                                    }
                                                } else {
                                                    ToastUtils.showShort("请输入优惠金额")
                                                    return
                                                }
                                                if (findViewById<EditText>(R.id.br_2).text != null) {
                                                    if (StringUtils.isSpace(findViewById<EditText>(R.id.br_2).text.toString()) || findViewById<EditText>(R.id.br_2).text.toString().toDoubleOrNull() == null) {
                                                        ToastUtils.showShort("请输入使用门槛")
                                                        return
                                                    }
                                                } else {
                                                    ToastUtils.showShort("请输入使用门槛")
                                                    return
                                                }
                                                if (findViewById<EditText>(R.id.br_3).text != null) {
                                                    if (StringUtils.isSpace(findViewById<EditText>(R.id.br_3).text.toString()) || findViewById<EditText>(R.id.br_3).text.toString().toIntOrNull() == null) {
                                                        ToastUtils.showShort("请输入有效天数")
                                                        return
                                                    }
                                                } else {
                                                    ToastUtils.showShort("请输入有效天数")
                                                    return
                                                }
                                            }
                                            // Like code 2 on the 活动 side, br_2 is not checked
                                            // here, and readForm does not read it for this code.
                                            2 -> {
                                                if (findViewById<EditText>(R.id.rb_value_2).text != null) {
                                                    if (StringUtils.isSpace(findViewById<EditText>(R.id.rb_value_2).text.toString()) || findViewById<EditText>(R.id.rb_value_2).text.toString().toDoubleOrNull() == null) {
                                                        ToastUtils.showShort("请输入金额")
                                                        return
                                                    }
                                                } else {
                                                    ToastUtils.showShort("请输入金额")
                                                    return
                                                }
                                                if (findViewById<EditText>(R.id.br_3).text != null) {
                                                    if (StringUtils.isSpace(findViewById<EditText>(R.id.br_3).text.toString()) || findViewById<EditText>(R.id.br_3).text.toString().toIntOrNull() == null) {
                                                        ToastUtils.showShort("请输入有效天数")
                                                        return
                                                    }
                                                } else {
                                                    ToastUtils.showShort("请输入有效天数")
                                                    return
                                                }
                                            }
                                            3 -> {
                                                if (findViewById<EditText>(R.id.rb_value_2).text != null) {
                                                    if (StringUtils.isSpace(findViewById<EditText>(R.id.rb_value_2).text.toString()) || findViewById<EditText>(R.id.rb_value_2).text.toString().toDoubleOrNull() == null) {
                                                        ToastUtils.showShort("请输入折扣")
                                                        return
                                                    }
                                                } else {
                                                    ToastUtils.showShort("请输入折扣")
                                                    return
                                                }
                                                if (findViewById<EditText>(R.id.br_2).text != null) {
                                                    if (StringUtils.isSpace(findViewById<EditText>(R.id.br_2).text.toString()) || findViewById<EditText>(R.id.br_2).text.toString().toDoubleOrNull() == null) {
                                                        ToastUtils.showShort("请输入使用门槛")
                                                        return
                                                    }
                                                } else {
                                                    ToastUtils.showShort("请输入使用门槛")
                                                    return
                                                }
                                                if (findViewById<EditText>(R.id.br_3).text != null) {
                                                    if (StringUtils.isSpace(findViewById<EditText>(R.id.br_3).text.toString()) || findViewById<EditText>(R.id.br_3).text.toString().toIntOrNull() == null) {
                                                        ToastUtils.showShort("请输入有效天数")
                                                        return
                                                    }
                                                } else {
                                                    ToastUtils.showShort("请输入有效天数")
                                                    return
                                                }
                                            }
                                            // For the gift code only br_3 is checked. readForm
                                            // then copies whatever rb_value_2 holds into
                                            // recSkuName.
                                            4 -> {
                                                if (findViewById<EditText>(R.id.br_3).text != null) {
                                                    if (StringUtils.isSpace(findViewById<EditText>(R.id.br_3).text.toString()) || findViewById<EditText>(R.id.br_3).text.toString().toIntOrNull() == null) {
                                                        ToastUtils.showShort("请输入有效天数")
                                                        return
                                                    }
                                                } else {
                                                    ToastUtils.showShort("请输入有效天数")
                                                    return
                                                }
                                            }
                                        }
                                        when {
                                            // Uses the same expression as onCreate, so the mode at
                                            // save time matches the mode the screen opened in.
                                            // Only a null "class" extra leads to recGifAdd.
                                            intent.getStringExtra("class") == null && StringUtils.isSpace(intent.getStringExtra("class")) -> {
                                                recGifAdd()
                                            }
                                            else -> {
                                                recGiftEdit()
                                            }
                                        }
                                    } else {
                                        // Both end-date failures show the same message: a null
                                        // text, or a blank text such as the field's state before
                                        // any date is picked.
                                        ToastUtils.showShort("请选择结束时间")
                                    }
                                } else {
                                    ToastUtils.showShort("请选择结束时间")
                                }
                            } else {
                                ToastUtils.showShort("请选择开始时间")
                            }
                        } else {
                            ToastUtils.showShort("请选择开始时间")
                        }
                    } else {
                        ToastUtils.showShort("请输入活动标题")
                    }
                } else {
                    ToastUtils.showShort("请输入活动标题")
                }
            }
            //  活动满减
            R.id.rb_mj_1 -> {
                // Clears the value field first, so text typed under one type, such as a gift name,
                // does not stay in a field whose input type is about to change. recGiftGet depends
                // on this order: it clicks the radio first and only then fills the value.
                findViewById<EditText>(R.id.r_value_1).text.clear()
                // rl_mk_1 is visible for codes 1 and 3, the two codes whose validation and
                // readForm use r_2.
                findViewById<RelativeLayout>(R.id.rl_mk_1).visibility = View.VISIBLE
                recGifAddBean.activity = 1
                findViewById<TextView>(R.id.r_key_1).text = "面值"
                // hint accepts any CharSequence, so the Editable built here is shown as plain hint
                // text.
                findViewById<EditText>(R.id.r_value_1).hint = Editable.Factory.getInstance().newEditable("请输入面值")
                findViewById<EditText>(R.id.r_value_1).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
            //  活动买赠
            R.id.rb_girf_1 -> {
                findViewById<EditText>(R.id.r_value_1).text.clear()
                findViewById<RelativeLayout>(R.id.rl_mk_1).visibility = View.GONE
                // The gift code is 4, even though this radio is registered last among the 活动
                // radios. recGiftGet's list maps 4 back to rb_girf_1.
                recGifAddBean.activity = 4
                findViewById<TextView>(R.id.r_key_1).text = "礼品名称"
                findViewById<EditText>(R.id.r_value_1).hint = Editable.Factory.getInstance().newEditable("最多20个字")
                // Plain text input, because for code 4 readForm stores this field as skuName
                // rather than parsing a number.
                findViewById<EditText>(R.id.r_value_1).inputType = InputType.TYPE_CLASS_TEXT
            }
            //  活动现金券
            R.id.rb_xj_1 -> {
                findViewById<EditText>(R.id.r_value_1).text.clear()
                findViewById<RelativeLayout>(R.id.rl_mk_1).visibility = View.GONE
                // Code 2 hides rl_mk_1, so for this type r_2 is neither shown nor validated.
                recGifAddBean.activity = 2
                findViewById<TextView>(R.id.r_key_1).text = "金额"
                findViewById<EditText>(R.id.r_value_1).hint = Editable.Factory.getInstance().newEditable("请输入金额")
                findViewById<EditText>(R.id.r_value_1).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
            //  活动折扣
            R.id.rb_mz_1 -> {
                findViewById<EditText>(R.id.r_value_1).text.clear()
                findViewById<RelativeLayout>(R.id.rl_mk_1).visibility = View.VISIBLE
                // Code 3 shows rl_mk_1 again, and r_2 becomes required on save.
                recGifAddBean.activity = 3
                findViewById<TextView>(R.id.r_key_1).text = "折扣"
                findViewById<EditText>(R.id.r_value_1).hint = Editable.Factory.getInstance().newEditable("请输入折扣")
                findViewById<EditText>(R.id.r_value_1).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
            // 推荐人优惠满减
            R.id.rb_mj_2 -> {
                // The four 推荐人 handlers mirror the 活动 ones. They work on rb_value_2, rl_mk_2 and
                // rb_key_2, and set recActivity instead of activity.
                findViewById<EditText>(R.id.rb_value_2).text.clear()
                findViewById<RelativeLayout>(R.id.rl_mk_2).visibility = View.VISIBLE
                recGifAddBean.recActivity = 1
                findViewById<EditText>(R.id.rb_value_2).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                findViewById<TextView>(R.id.rb_key_2).text = "面值"
                findViewById<EditText>(R.id.rb_value_2).hint = Editable.Factory.getInstance().newEditable("请输入面值")
            }
            // 推荐人优惠买赠
            R.id.rb_gift_4 -> {
                findViewById<EditText>(R.id.rb_value_2).text.clear()
                findViewById<RelativeLayout>(R.id.rl_mk_2).visibility = View.GONE
                // Text input with code 4. On save only br_3 is checked for this code.
                recGifAddBean.recActivity = 4
                findViewById<TextView>(R.id.rb_key_2).text = "礼品名称"
                findViewById<EditText>(R.id.rb_value_2).hint = Editable.Factory.getInstance().newEditable("最多20个字")
                findViewById<EditText>(R.id.rb_value_2).inputType = InputType.TYPE_CLASS_TEXT
            }
            // 推荐人优惠现金券
            R.id.rb_xj_3 -> {
                findViewById<EditText>(R.id.rb_value_2).text.clear()
                findViewById<RelativeLayout>(R.id.rl_mk_2).visibility = View.GONE
                // Code 2 hides rl_mk_2 and leaves br_2 out of validation and readForm.
                recGifAddBean.recActivity = 2
                findViewById<EditText>(R.id.rb_value_2).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                findViewById<TextView>(R.id.rb_key_2).text = "金额"
                findViewById<EditText>(R.id.rb_value_2).hint = Editable.Factory.getInstance().newEditable("请输入金额")
            }
            // 推荐人优惠折扣
            R.id.rb_mz_2 -> {
                findViewById<EditText>(R.id.rb_value_2).text.clear()
                findViewById<RelativeLayout>(R.id.rl_mk_2).visibility = View.VISIBLE
                // Code 3 shows rl_mk_2; br_2 is checked and read as recOrderAmount.
                recGifAddBean.recActivity = 3
                findViewById<EditText>(R.id.rb_value_2).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                findViewById<TextView>(R.id.rb_key_2).text = "折扣"
                findViewById<EditText>(R.id.rb_value_2).hint = Editable.Factory.getInstance().newEditable("请输入折扣")
            }
        }
    }

    /**
     * Reads the form into recGifAddBean. recGiftEdit copies it from there into the loaded record.
     */
    private fun readForm() {
        recGifAddBean.title = findViewById<EditText>(R.id.active_title).text.toString()
        recGifAddBean.beginTime = findViewById<TextView>(R.id.r_start_time).text.toString()
        recGifAddBean.endTime = findViewById<TextView>(R.id.r_end_time).text.toString()
        // Sets discount for every code from 1 to 4, and orderAmount only for 1 and 3. For example,
        // with code 2 and "30" in r_value_1, discount becomes 30.0 and orderAmount keeps its
        // previous value.
        when (recGifAddBean.activity) {
            1 -> {
                recGifAddBean.discount = findViewById<EditText>(R.id.r_value_1).text.toString().toDouble()
                recGifAddBean.orderAmount = findViewById<EditText>(R.id.r_2).text.toString().toDouble()
            }
            2 -> {
                recGifAddBean.discount = findViewById<EditText>(R.id.r_value_1).text.toString().toDouble()
            }
            3 -> {
                recGifAddBean.discount = findViewById<EditText>(R.id.r_value_1).text.toString().toDouble()
                recGifAddBean.orderAmount = findViewById<EditText>(R.id.r_2).text.toString().toDouble()
            }
            4 -> {
                // The gift code has no amount, so discount is set to 0.0 and the field's text goes
                // to skuName.
                recGifAddBean.discount = 0.0
                recGifAddBean.skuName = findViewById<EditText>(R.id.r_value_1).text.toString()
            }
        }
        // Days and quantity are read for every activity type, matching onClick, which checks r_3
        // and r_5 in all four branches, so each number here parses.
        recGifAddBean.daysIndate = findViewById<EditText>(R.id.r_3).text.toString().toInt()
        recGifAddBean.qty = findViewById<EditText>(R.id.r_5).text.toString().toInt()
        // Same per-code rules as above, applied to the 推荐人 fields.
        when (recGifAddBean.recActivity) {
            1 -> {
                recGifAddBean.recDiscount = findViewById<EditText>(R.id.rb_value_2).text.toString().toDouble()
                recGifAddBean.recOrderAmount = findViewById<EditText>(R.id.br_2).text.toString().toDouble()
            }
            2 -> {
                recGifAddBean.recDiscount = findViewById<EditText>(R.id.rb_value_2).text.toString().toDouble()
            }
            3 -> {
                recGifAddBean.recDiscount = findViewById<EditText>(R.id.rb_value_2).text.toString().toDouble()
                recGifAddBean.recOrderAmount = findViewById<EditText>(R.id.br_2).text.toString().toDouble()
            }
            4 -> {
                // As on the 活动 side, recDiscount is set to 0.0 and the field's text becomes
                // recSkuName.
                recGifAddBean.recDiscount = 0.0
                recGifAddBean.recSkuName = findViewById<EditText>(R.id.rb_value_2).text.toString()
            }
        }
        // br_3 is read whatever recActivity is, as onClick checks it in all four branches.
        recGifAddBean.recDaysIndate = findViewById<EditText>(R.id.br_3).text.toString().toInt()
    }

    /**
     * status is set to 2 on every new campaign before the form is read. The bean is then logged as
     * JSON and posted as-is.
     */
    private fun recGifAdd() {
        recGifAddBean.status = 2
        readForm()
        Logger.d("recGifAddBean========" + Gson().toJson(recGifAddBean))
        // Retrofit runs the call in the background. On Android it delivers these callbacks on the
        // main thread, so they can touch views and start activities directly.
        ApiStore.create().recGifAdd(recGifAddBean)
            .enqueue(object : Callback<ResponseBody>{
                // A transport or conversion failure is only logged; the user gets no toast.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    proDismiss()
                    Logger.d("fail :${t.message}")
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    proDismiss()
                    // string() consumes the body, so it is read once into jsonStr. When Retrofit
                    // gives no body, as for an unsuccessful HTTP status, jsonStr is null and
                    // nothing happens.
                    val jsonStr = response.body()?.string()
                    Logger.d("success:$jsonStr")
                    jsonStr?.let {
                        try {
                            val json = JSONObject(it)
                            // The branch uses the status field in the JSON, not the HTTP code. Any
                            // value other than 200, 201 or 403 is ignored without feedback.
                            when(json.getInt("status")) {
                                200 -> {
                                    // Opens the detail screen for the new record using rows.id
                                    // from the response. finish then removes the form, so Back
                                    // does not return to it.
                                    val intent = Intent(activity, RecGiftDetailAct::class.java)
                                    intent.putExtra("id", json.getJSONObject("rows").getString("id"))
                                    startActivity(intent)
                                    finish()
                                }
                                201 -> {
                                    // The same JSON string is parsed a second time, into
                                    // ErrorInfo, to get the message shown to the user.
                                    val errorInfo = Gson().fromJson(jsonStr, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                                403 -> {
                                    // Opens the login screen with status 403. This activity stays
                                    // open, so the form's contents are still there on return.
                                    val intent = Intent(activity, LoginAct::class.java)
                                    intent.putExtra("status", 403)
                                    startActivity(intent)
                                }
                            }
                        } catch (e: Exception) {
                            // A body that is not JSON, has no integer "status", or (for 200) lacks
                            // rows.id ends up here. The user sees nothing.
                            e.printStackTrace()
                        }
                    }
                }

            })
    }

    /**
     * Needs an "id" extra; if it is absent, !! throws inside onCreate. The form stays empty until
     * a 200 response fills it.
     */
    private fun recGiftGet() {
        ApiStore.create().recGiftGet(intent.getStringExtra("id")!!)
            .enqueue(object : Callback<ResponseBody>{
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("fail :${t.message}")
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    val jsonStr = response.body()?.string()
                    Logger.d("success:$jsonStr")
                    jsonStr?.let {
                        try {
                            val json = JSONObject(it)
                            when(json.getInt("status")) {
                                200 -> {
                                    // The body is parsed twice: once as JSONObject to read status,
                                    // and once with Gson into RecGiftBean.
                                    recGiftBean = Gson().fromJson(it, RecGiftBean::class.java)
                                    // The form shows the loaded campaign. Its type radios are
                                    // clicked as the user would, which sets both types.
                                    with(recGiftBean.rows) {
                                        findViewById<EditText>(R.id.active_title).setText(title)
                                        // beginTime comes back as milliseconds and is formatted to
                                        // match the picker's yyyy-MM-dd. endTime is shown as the
                                        // string the server sent.
                                        findViewById<TextView>(R.id.r_start_time).text = TimeUtils.millis2String(beginTime, "yyyy-MM-dd")
                                        findViewById<TextView>(R.id.r_end_time).text = endTime
                                        // Inside with, activity means rows.activity, the type
                                        // code, not the context. Code 3 gives index 2, rb_mz_1,
                                        // whose handler sets code 3 again. A code outside 1..4
                                        // throws here, and the catch below leaves the later fields
                                        // empty.
                                        findViewById<RadioButton>(listOf(R.id.rb_mj_1, R.id.rb_xj_1, R.id.rb_mz_1, R.id.rb_girf_1)[activity - 1]).performClick()
                                        // Fills the field after performClick, because the handler
                                        // clears it. A discount of 20.0 is shown as "20.0", which
                                        // parses again on save.
                                        findViewById<EditText>(R.id.r_value_1).setText(if (activity == 4) skuName else discount.toString())
                                        // r_2 is filled even for codes that hide rl_mk_1, so
                                        // switching to code 1 or 3 shows the stored threshold.
                                        findViewById<EditText>(R.id.r_2).setText(orderAmount.toString())
                                        findViewById<EditText>(R.id.r_3).setText(daysIndate.toString())
                                        findViewById<EditText>(R.id.r_5).setText(qty.toString())
                                        // The same index rule for the 推荐人 radios: 1 gives rb_mj_2,
                                        // 2 gives rb_xj_3, 3 gives rb_mz_2 and 4 gives rb_gift_4.
                                        findViewById<RadioButton>(listOf(R.id.rb_mj_2, R.id.rb_xj_3, R.id.rb_mz_2, R.id.rb_gift_4)[recActivity - 1]).performClick()
                                        findViewById<EditText>(R.id.rb_value_2).setText(if (recActivity == 4) recSkuName else recDiscount.toString())
                                        findViewById<EditText>(R.id.br_2).setText(recOrderAmount.toString())
                                        findViewById<EditText>(R.id.br_3).setText(recDaysIndate.toString())
                                    }
                                }
                                201 -> {
                                    val errorInfo = Gson().fromJson(it, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                                403 -> {
                                    val intent = Intent(activity, LoginAct::class.java)
                                    intent.putExtra("status", 403)
                                    startActivity(intent)
                                }
                            }
                        } catch (e: Exception) {
                            // Catches a non-JSON body, a missing status, a Gson failure and a type
                            // code outside 1..4. It only prints the stack trace.
                            e.printStackTrace()
                        }
                    }
                }

            })
    }

    private fun recGiftEdit() {
        // This requires recGiftGet to have already returned status 200, which is the only place
        // recGiftBean is assigned. If the load failed or is still in flight, nothing is sent. The
        // form's values are copied into the loaded record, as recGifAdd copies them into a new
        // one, and that record is sent.
        if (!::recGiftBean.isInitialized) return
        readForm()
        recGiftBean.rows.apply {
            title = recGifAddBean.title!!
            // Converts the yyyy-MM-dd text back to milliseconds at the start of that day in the
            // device's time zone. Any time of day in the loaded beginTime is not kept.
            beginTime = TimeUtils.string2Millis(recGifAddBean.beginTime, "yyyy-MM-dd")
            endTime = recGifAddBean.endTime!!
            // Inside apply, activity means rows.activity. The !! calls hold because readForm
            // always sets these for codes 1 to 4, and onCreate or performClick always gives
            // activity a code.
            activity = recGifAddBean.activity!!
            discount = recGifAddBean.discount!!
            // Left unread by the form for some types, as in recGifAdd: the record keeps its own.
            orderAmount = recGifAddBean.orderAmount ?: orderAmount
            skuName = recGifAddBean.skuName ?: skuName
            daysIndate = recGifAddBean.daysIndate!!
            qty = recGifAddBean.qty!!
            recActivity = recGifAddBean.recActivity!!
            recDiscount = recGifAddBean.recDiscount!!
            recOrderAmount = recGifAddBean.recOrderAmount ?: recOrderAmount
            recSkuName = recGifAddBean.recSkuName ?: recSkuName
            recDaysIndate = recGifAddBean.recDaysIndate!!
        }
        // Sends the updated rows object rather than recGifAddBean. Any field the form does not
        // touch, including status, goes back as it was loaded.
        ApiStore.create().recGiftEdit(recGiftBean.rows)
            .enqueue(object : Callback<ResponseBody>{
                // As in recGifAdd, a failure is only logged.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("fail :${t.message}")
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    val jsonStr = response.body()?.string()
                    Logger.d("success:$jsonStr")
                    jsonStr?.let {
                        try {
                            val json = JSONObject(it)
                            when(json.getInt("status")) {
                                // After a successful edit the screen closes. Unlike a new
                                // campaign, it opens no detail screen.
                                200 -> {
                                    ToastUtils.showShort("修改成功")
                                    finish()
                                }
                                201 -> {
                                    val errorInfo = Gson().fromJson(it, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                                403 -> {
                                    // Opens the login screen with status 403. The form and
                                    // recGiftBean stay in place, so saving again after login sends
                                    // the same record.
                                    val intent = Intent(activity, LoginAct::class.java)
                                    intent.putExtra("status", 403)
                                    startActivity(intent)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

            })
    }

    companion object {
        const val TAG = "RecGiftAct"
    }
}
