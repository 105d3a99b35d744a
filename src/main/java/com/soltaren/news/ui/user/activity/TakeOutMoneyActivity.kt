package com.soltaren.news.ui.user.activity

import com.hazz.kotlinmvp.base.CommonBaseActivity
import com.kotlin.basiclib.click
import com.kotlin.basiclib.content
import com.kotlin.basiclib.isEmpty
import com.soltaren.news.R
import com.soltaren.news.api.ApiManager
import com.soltaren.news.common.UserManager
import kotlinx.android.synthetic.main.act_takeout_money.*
import org.jetbrains.anko.toast

/**
 * Withdraw: shows the balance (stored amount first, then the server's, which is stored for the
 * wallet) and asks takeMoney for the typed amount; the server refuses amounts past the balance.
 */
class TakeOutMoneyActivity : CommonBaseActivity() {
    override fun layoutId(): Int {
        return R.layout.act_takeout_money
    }

    override fun initView() {
        whiteStatuBar(rl_head)
        setTitleAndBack("提现")
        tv_money_all.text = UserManager.getAmount()
    }

    override fun initData() {
        getBalance()
        tv_submit.click {
            if (et_money.isEmpty()) {
                toast("提现金额不能为空")
                return@click
            }
            showLoadingDialog(false)
            ApiManager.takeMoney(mapOf("draw_amount" to et_money.content())) { code, msg, _ ->
                dissmissLoading()
                if (code == 200 || code == 201) {
                    et_money.setText("")
                    getBalance()
                }
                toast(msg ?: "")
            }
        }
    }

    private fun getBalance() {
        ApiManager.getReadTimeAndMoney { code, _, data ->
            if (code == 200 && data != null) {
                tv_money_all.text = data.result.amount.toString()
                UserManager.globalUser?.result?.amount = data.result.amount
                UserManager.saveUserInfo(UserManager.globalUser)
            }
        }
    }
}
