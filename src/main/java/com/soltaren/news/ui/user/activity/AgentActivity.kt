/*
 * Shows the agent commission page as a vertical stack of tappable images fetched from
 * ApiManager.getModuleLink with the key "agent". Each result item is inflated into a row and sized
 * from the screen width. It is given its image with a default fallback, and when tapped it opens
 * ContentDeatilsActivity with the item under the extra "data".
 */
package com.soltaren.news.ui.user.activity

import android.widget.ImageView
import android.widget.LinearLayout
import com.hazz.kotlinmvp.base.CommonBaseActivity
import com.kotlin.basiclib.click
import com.kotlin.basiclib.base.application
import com.kotlin.basiclib.utils.ScreenUtils
import com.soltaren.news.R
import com.soltaren.news.api.ApiManager
import com.soltaren.news.ui.main.activity.ContentDeatilsActivity
import com.soltaren.news.utils.withDefaultPhoto
import org.jetbrains.anko.startActivity

class AgentActivity : CommonBaseActivity(){
    override fun layoutId(): Int {
        return R.layout.act_agent
    }

    override fun initView() {
        whiteStatuBar(rl_head)
        setTitleAndBack("代理佣金")
    }

    override fun initData() {
        ApiManager.getModuleLink("agent"){code,msg,respones->
            findViewById<LinearLayout>(R.id.ll_content).removeAllViews()
            // The container is cleared before the code check, so a failing response leaves it
            // empty and a repeated callback does not stack duplicate rows; a null response or
            // result adds nothing.
            if(code ==200){
                respones?.result?.forEach {item->
                    val itemView = layoutInflater.inflate(R.layout.item_item_image,null,false)
                    val params =  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    // Each row is 90% of the screen width and 0.42 of that tall, with a 50 px
                    // bottom margin, so a 1080 px screen gives 972 by 408 px.
                    params.width = (ScreenUtils.getWidth(application)*0.9).toInt()
                    params.height = (params.width*0.42).toInt()
                    params.setMargins(0,0,0,50)
                    itemView.layoutParams = params
                    findViewById<LinearLayout>(R.id.ll_content).addView(itemView)
                    itemView.findViewById<ImageView>(R.id.iv_picture).withDefaultPhoto(item.image,R.mipmap.icon_default_photo)
                    itemView.click {
                        startActivity<ContentDeatilsActivity>("data" to item)
                    }
                }
            }
        }
    }

}
