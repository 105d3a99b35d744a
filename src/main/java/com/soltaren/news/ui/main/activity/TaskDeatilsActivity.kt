/*
 * Shows one task received in the launching intent: the bonus for the user's qualification level,
 * copyable post text and comment, a photo list that opens a viewer, and a submit button driven by
 * server status. initData reads the task into mBean, fills the views and the adapter that initView
 * attached to the RecyclerView, then calls getTaskDeatils. The callback of getTaskDeatils passes a
 * status code to updateTaskStatus, which sets the button label and click action. mBean is the
 * shared state read by every click handler and request.
 */
package com.soltaren.news.ui.main.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hazz.kotlinmvp.base.CommonBaseActivity
import com.kotlin.basiclib.click
import com.kotlin.basiclib.visible
import com.kotlin.basiclib.utils.EventBusUtil
import com.soltaren.news.R
import com.soltaren.news.api.ApiManager
import com.soltaren.news.common.UserManager
import com.soltaren.news.model.TaskSubmit
import com.soltaren.news.model.task.TaskListBean
import com.soltaren.news.ui.task.adapter.PhotoTaskListDetailsAdapter
import com.soltaren.news.ui.user.activity.IdCardVerifyActivity
import com.soltaren.news.ui.user.activity.TaskReportActivity
import com.soltaren.news.utils.CommonUiHelper
import com.soltaren.news.utils.ShareUtils
import kotlinx.android.synthetic.main.act_taskdetails.*
import org.jetbrains.anko.startActivity

class TaskDeatilsActivity : CommonBaseActivity() {

    /**
     * Stays null when the intent has no "data" extra; the request ids then fall back to an empty
     * string.
     */
    var mBean:TaskListBean.ResultItem? = null
    val mAdapter: PhotoTaskListDetailsAdapter by lazy { PhotoTaskListDetailsAdapter() }

    override fun layoutId(): Int  = R.layout.act_taskdetails

    override fun initView() {
        whiteStatuBar(rl_head)
        rv_photo.layoutManager =LinearLayoutManager(this)
        rv_photo.setHasFixedSize(true)
        rv_photo.isNestedScrollingEnabled = false
        rv_photo.adapter =  mAdapter
        setTitleAndBack("任务详情")
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initData() {
        // The nullable cast turns a missing extra into null, but an extra of another type throws
        // ClassCastException.
        mBean = intent.getSerializableExtra("data") as TaskListBean.ResultItem?
        setTitleAndBack(mBean?.taskTitle ?: "任务详情")
        // The low bonus is set first so that a qualifyLevel other than 0, 1 or 2 still shows it,
        // with no level label set.
        tv_task_money.text = mBean?.lowBonus+"元"
        when(UserManager.qualifyLevel){
            0->{
                tv_task_level.text = "初级资质"
                tv_task_money.text = mBean?.lowBonus+"元"
            }
            1->{
                tv_task_level.text = "中级资质"
                tv_task_money.text = mBean?.mediumBonus+"元"
            }
            2->{
                tv_task_level.text = "高级资质"
                tv_task_money.text = mBean?.highBonus +"元"
            }
        }
        tv_content.text = mBean?.postContent
        tv_copy_content.click {
            ShareUtils.copyText(mBean?.postContent ?: "")
        }
        tv_comment.text = mBean?.postComment
        tv_copy_comment.click {
            ShareUtils.copyText(mBean?.postComment ?: "")
        }

        mAdapter.setNewData(mBean?.postPicture)
        // Tapping a photo opens the viewer at that index over the whole postPicture list, or over
        // an empty list when mBean is null.
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // The position is taken from the adapter list, which is the same postPicture
                // list shown.
                CommonUiHelper.showPhoto(this@TaskDeatilsActivity, position, mBean?.postPicture?: ArrayList())
            }
        })
        getTaskDeatils()
    }

    private fun getTaskDeatils(){
        ApiManager.getTaskDetails(mBean?.id ?: ""){code, message, response ->
            tv_submit.visible = true
            if(code == 200 && response != null){
                updateTaskStatus(response.result.status)
            }else {
                updateTaskStatus(0)
            }
        }
    }

    /**
     * Handles statuses 0 to 5; any other value leaves the button text and click action as they
     * were. Statuses 2 to 5 only relabel the button and gray its background without setting a
     * click action.
     */
    private fun updateTaskStatus(status:Int){
        when(status){
            0 ->{
                tv_submit.text = "点击领取任务"
                tv_submit.click {
                    // Users whose verifyCode is not 2 are sent to ID card verification instead of
                    // claiming the task.
                    if(UserManager.verifyCode != 2){
                        startActivity<IdCardVerifyActivity>()
                    }else{
                        ApiManager.receiveTask(mBean?.id ?: ""){code, message, response ->
                            if(code == 200){
                                // On success a TaskSubmit event is posted and this screen closes;
                                // the server message is toasted either way.
                                EventBusUtil.post(TaskSubmit())
                                finish()
                            }
                            Toast.makeText(this@TaskDeatilsActivity, message, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            1 -> {
                tv_submit.text = "点击提交任务"
                tv_submit.click {
                    // Passes the task id as "taskId" to the report screen and closes this one.
                    startActivity<TaskReportActivity>("taskId" to mBean?.id)
                    finish()
                }
            }
            2 -> {
                tv_submit.text = "任务审核中"
                tv_submit.setBackgroundColor(resources.getColor(R.color.textgray))
            }
            3 -> {
                tv_submit.text = "今日已完成"
                tv_submit.setBackgroundColor(resources.getColor(R.color.textgray))
            }
            4 -> {
                tv_submit.text = "任务未通过审核"
                tv_submit.setBackgroundColor(resources.getColor(R.color.textgray))
            }
            5 -> {
                tv_submit.text = "任务过时"
                tv_submit.setBackgroundColor(resources.getColor(R.color.textgray))
            }
        }
    }
}
