/*
 * Builds the privacy terms list: a vertical RecyclerView with a header that names the app and a
 * footer whose link opens the policy in PrivacyWebViewActivity. All wiring happens in
 * setupRecyclerView, called from onStart, so it reruns on every start and rebuilds the adapter,
 * header and footer each time.
 */
package com.youzan.mobile.privacypolicytool.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.youzan.mobile.privacypolicytool.PrivacyPolicyManager
import com.youzan.mobile.privacypolicytool.R
import com.youzan.mobile.privacypolicytool.ui.adapter.PrivacyListAdapter

/**
 * 隐私条款列表
 */
open class PrivacyListFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.privacy_sdk_fragment_privacy_list, container, false)
    }

    override fun onStart() {
        super.onStart()

        // onStart runs after onCreateView has returned the layout, so view!! below is non-null
        // here.
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        val mLayoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.VERTICAL }
        val mPrivacyListView = view!!.findViewById<RecyclerView>(R.id.privacy_list_view)
        mPrivacyListView.layoutManager = mLayoutManager
        // context!! holds because the fragment is attached while it is started.
        val privacyListAdapter = PrivacyListAdapter(context!!, this)
        // attachToRoot is false: the header gets the RecyclerView's layout params but is left for
        // the adapter to place.
        val headerView = LayoutInflater.from(context).inflate(R.layout.privacy_sdk_list_header_view, view!!.findViewById(R.id.privacy_list_view), false)
        privacyListAdapter.setHeaderView(headerView)
        val footerView = LayoutInflater.from(context).inflate(R.layout.privacy_sdk_list_footer_view, view!!.findViewById(R.id.privacy_list_view), false)
        privacyListAdapter.setFooterView(footerView)
        view!!.findViewById<RecyclerView>(R.id.privacy_list_view).adapter = privacyListAdapter

        val drawableItemDecoration = context!!.resources.getDrawable(R.drawable.privacy_sdk_decoration_shape)
        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(drawableItemDecoration)
        // Because this method reruns on each start, the count check keeps dividers from piling up
        // on the same list.
        if (mPrivacyListView.itemDecorationCount == 0) {
            mPrivacyListView.addItemDecoration(itemDecoration)
        }

        //初始化FooterView点击事件
        footerView.findViewById<TextView>(R.id.text_privacy).setOnClickListener {
            // The link reaches the web screen through the ARGUMENT_LINK_URL extra read in its
            // onCreate.
            startWebView("https://www.merchant-rules.example/intro/rule/detail?alias=132atyi19&pageType=rules")
        }
        val tvAgreement = headerView.findViewById<TextView>(R.id.tv_top_content)
        val agreementStr = getString(R.string.privacy_sdk_privacy_top_content)
        // The app name is passed for both format arguments of the header text.
        tvAgreement.text = String.format(agreementStr,PrivacyPolicyManager.appName, PrivacyPolicyManager.appName)
    }

    private fun startWebView(url: String) {
        startActivity(Intent(activity, PrivacyWebViewActivity::class.java)
                .apply { putExtra(PrivacyWebViewActivity.ARGUMENT_LINK_URL, url) }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
