package com.dornevik.mars.business.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.base.activity.SimpleWebViewActivity_;

public class AgreementTextBuilder {
    public static SpannableStringBuilder buildAgreementText(Context context) {
        SpannableStringBuilder spannableText = new SpannableStringBuilder();
        // The span offsets below are hard-coded character counts into this exact text. Any change
        // to the wording needs them recomputed.
        String tips = "同意《用户协议》《星河优选用户服务协议》以及《隐私政策》并授权星河优选获取本机号码";
        spannableText.append(tips);
        final String concat = "《";
        int start = tips.indexOf(concat);
        // The first title 《用户协议》 is 6 characters including its brackets, so the span runs from 2
        // to 8.
        int end = start + 6;
        spannableText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                SimpleWebViewActivity_.intentBuilder(context)
                        .url("https://www.mall.example/intro/rule/detail?alias=4f234e2f&pageType=rules")
                        .start();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.color_ali));
                ds.setUnderlineText(false);
            }
        }, start, end, 0);
        start = end;
        // The second title 《星河优选用户服务协议》 follows directly and is 12 characters long, spanning 8 to
        // 20.
        end = end + 12;
        spannableText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                SimpleWebViewActivity_.intentBuilder(context)
                        .url("https://www.mall.example/intro/rule/detail?alias=bs0513cq&pageType=rules")
                        .start();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.color_ali));
                ds.setUnderlineText(false);
            }
        }, start, end, 0);
        // lastIndexOf finds the third title's opening bracket at 22, so 《隐私政策》 spans 22 to 28.
        start = tips.lastIndexOf(concat);
        end = start + 6;
        spannableText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                SimpleWebViewActivity_.intentBuilder(context)
                        .url("https://www.mall.example/intro/rule/detail?alias=132atyi19&pageType=rules")
                        .start();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.color_ali));
                ds.setUnderlineText(false);
            }
        }, start, end, 0);
        return spannableText;
    }
}
