/*
 * Sends a register request carrying mcode through serviceNeedLogin and returns it after
 * SchedulerUtils.ioToMain.
 */
package com.jallevio.hshz.mvp.model

import com.jallevio.hshz.net.RetrofitManager
import com.jallevio.hshz.rx.scheduler.SchedulerUtils

class InviteCodeModel {
    fun doRegister(mcode:String)=
        RetrofitManager.serviceNeedLogin.doRegister(mcode).compose(SchedulerUtils.ioToMain())
}
