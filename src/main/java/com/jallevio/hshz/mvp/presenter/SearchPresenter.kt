/*
 * Runs goods searches by two routes that share the page cursor. requestData goes through
 * SearchModel's Rx call and addSubscription. jdSearchGoods calls a fixed endpoint directly with
 * OkHttpUtils and parses the JSON itself with Gson. Both routes write the requested page into
 * options before sending. The list goes to setData along with the isLoadMore flag.
 */
package com.jallevio.hshz.mvp.presenter

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jallevio.hshz.base.BasePresenter
import com.jallevio.hshz.mvp.contract.SearchContract
import com.jallevio.hshz.mvp.model.SearchModel
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.mvp.model.bean.Resps
import com.jallevio.hshz.net.exception.ExceptionHandle
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import io.reactivex.functions.Consumer
import okhttp3.Call
import java.util.ArrayList
import java.util.HashMap

class SearchPresenter : BasePresenter<SearchContract.View>(), SearchContract.Presenter{
    private val mModel:SearchModel by lazy {
        SearchModel()
    }
    /**
     * One page cursor is shared by requestData and jdSearchGoods: the last page shown. A load-more
     * sends the page after it as the "page" parameter, a new search page 1.
     */
    private var page = 1


    override fun requestData(
        url: String,
        options: HashMap<String, String>,
        isLoadMore: Boolean
    ) {
        checkViewAttached()
        mRootView?.showLoading()

        // With page = 3, a load-more sends "4" and a new search sends "1". options is changed in
        // place, so the caller's map keeps this key afterwards.
        options["page"] = (if (isLoadMore) page + 1 else 1).toString()
        addSubscription(
            mModel.requestSearchData(
                url,
                options
            ).subscribe(
                Consumer<Resps<List<Goods>>> {
                        mRootView?.apply {
                            dismissLoading()
                            Log.d("search presenter:",it.toString())

                            // The cursor moves only when the page arrives.
                            page = if (isLoadMore) page + 1 else 1
                            // setData takes an ArrayList, so the model's List is cast. If data is
                            // null or of another List type, the cast throws.
                            setData(it.data as ArrayList<Goods>,isLoadMore)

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
     * Not part of SearchContract.Presenter. Every view call goes through mRootView?., so a
     * detached view just skips the UI update.
     */
    fun jdSearchGoods(options:HashMap<String, String>,isLoadMore:Boolean){


        mRootView?.showLoading()

        // Same page rule as requestData: the cursor itself changes only in onResponse.
        options["page"] = (if (isLoadMore) page + 1 else 1).toString()
        OkHttpUtils.get()
            .url("https://api.shop.example/web/jdGoodsSearch/v2")
            .params(options)
            .build()
            .execute(object :StringCallback(){
                override fun onResponse(response: String?, id: Int) {
                    // A body that is no goods list (an error body, null data) fails as a request
                    // does, in onError.
                    try {
                        mRootView?.apply{
                            println(response)
                            // The anonymous TypeToken subclass keeps the full generic type
                            // Resps<ArrayList<Goods>> for Gson. A plain class literal would lose
                            // it.
                            var resps: Resps<ArrayList<Goods>> = Gson().fromJson(response,object : TypeToken<Resps<ArrayList<Goods>>>(){}.type)
                            // getOrNull keeps an empty list from throwing. A null data does throw
                            // at the !!, which sends the response to the catch.
                            var title = resps.data!!.getOrNull(0)?.title
                            println(title)
                            page = if (isLoadMore) page + 1 else 1
                            mRootView?.setData(resps.data!!,isLoadMore)
                        }
                    } catch (e: Exception) {
                        // Returning the result of onError skips the dismissLoading below, because
                        // onError dismisses loading itself.
                        return onError(null, e, id)
                    }

                    mRootView?.dismissLoading()

                }

                override fun onError(call: Call?, e: Exception?, id: Int) {
                    mRootView?.dismissLoading()
                    // When onError is reached from the catch above, e is never null.
                    mRootView?.showError(ExceptionHandle.handleException(e!!), ExceptionHandle.errorCode)
                }

            })
    }
}
