/*
 * Loads the profile screen's data: reqServicer fetches the servicer and reqData the user info.
 * Each call shows loading, subscribes to a call on the lazily built ProfileModel and registers
 * that subscription with the base presenter. Failures go to showError with ExceptionHandle's
 * message and code.
 */
package com.jallevio.hshz.mvp.presenter

import com.jallevio.hshz.base.BasePresenter
import com.jallevio.hshz.mvp.contract.ProfileContract
import com.jallevio.hshz.mvp.model.ProfileModel
import com.jallevio.hshz.mvp.model.bean.Resps
import com.jallevio.hshz.mvp.model.bean.Servicer
import com.jallevio.hshz.mvp.model.bean.UserInfoBean
import com.jallevio.hshz.net.exception.ExceptionHandle
import io.reactivex.functions.Consumer

class ProfilePresenter :BasePresenter<ProfileContract.View>(), ProfileContract.Presenter{

    private val mModel: ProfileModel by lazy {
        ProfileModel()
    }


    override fun reqServicer() {
        checkViewAttached()
        mRootView?.showLoading()

        addSubscription(
            mModel.getServicer().subscribe(
                Consumer<Resps<Servicer>> {
                    mRootView?.apply {
                        dismissLoading()
                        // setServicer takes a non-null value, so a response without data throws at
                        // the !! instead of reaching the view.
                        setServicer(it?.data!!)
                    }
                },
                Consumer<Throwable> {
                    mRootView?.showError(
                        ExceptionHandle.handleException(it),
                        ExceptionHandle.errorCode
                    )
                }
            )
        )
    }

    /**
     * need is forwarded unchanged to requestUserInfoData.
     */
    override fun reqData(need: String) {
        checkViewAttached()
        mRootView?.showLoading()


        addSubscription(
            mModel.requestUserInfoData(need).subscribe(
                Consumer<Resps<UserInfoBean>> {

                    mRootView?.apply {
                        dismissLoading()

                        // code -1 means the session is no longer valid
                        if(it?.code == -1){
                            setLogout()
                        }else{
                            // Every code other than -1 counts as success here, so data must be
                            // present or the !! throws.
                            setData(it?.data!!)
                        }
                    }

                },
                Consumer<Throwable> {
                    // Writes the raw throwable to standard output before the view shows the
                    // handled message.
                    println(it)
                    mRootView?.showError(
                        ExceptionHandle.handleException(it),
                        ExceptionHandle.errorCode
                    )
                }
            )
        )
    }
}
