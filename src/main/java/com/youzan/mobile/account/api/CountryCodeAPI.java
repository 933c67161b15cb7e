/*
 * Returns the country category list. It is fetched from the network and cached in the AccountStore
 * when the cached copy is more than ten minutes old, and read from the cache otherwise. The
 * network path saves the list through doOnNext, so the store is updated only after a successful
 * response. The cache path reads the store on the io scheduler and delivers on the Android main
 * thread; the network path sets no schedulers here.
 */
package com.youzan.mobile.account.api;

import android.content.Context;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.model.CountryCategoryModel;
import com.youzan.mobile.account.remote.response.CountryCodeResponse;
import com.youzan.mobile.account.remote.services.CountryCodeService;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.rx.transformer.ErrorTransformer;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CountryCodeAPI extends BaseAPI {

    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
     */
    private static final long REFRESH_CODE_LIST_INTERVAL = 10 * 60 * 1000;
    private CountryCodeService countryCodeService;

    public CountryCodeAPI(Context context, AppInfo appInfo, AccountStore store) {
        super(context, appInfo, store);
        countryCodeService = ServiceFactory.createEntry(CountryCodeService.class);
    }

    public Observable<List<CountryCategoryModel>> fetch() {
        final AccountStore accountStore = getAccountStore();
        final Context context = getContext();
        long preTime = accountStore.getCountryDataSavedTime();
        // Strictly greater: data saved exactly 600000 ms ago is still read from the cache, and a
        // saved time in the future gives a negative gap that also uses the cache.
        boolean shouldRefresh = System.currentTimeMillis() - preTime > REFRESH_CODE_LIST_INTERVAL;
        if (shouldRefresh) {
            return countryCodeService.retrieve()
                    .compose(new ErrorTransformer(context))
                    .map(new Func1<CountryCodeResponse, List<CountryCategoryModel>>() {
                        @Override public List<CountryCategoryModel> call(CountryCodeResponse response) {
                            return response.response.data;
                        }
                    }).doOnNext(new Action1<List<CountryCategoryModel>>() {
                        @Override public void call(List<CountryCategoryModel> countryList) {
                            accountStore.saveCountryData(countryList);
                        }
                    });
        }

        return Observable.create(new Observable.OnSubscribe<List<CountryCategoryModel>>() {
            @Override public void call(Subscriber<? super List<CountryCategoryModel>> subscriber) {
                // Observable.create defers the store read until subscription, and a subscriber
                // that has already unsubscribed gets nothing.
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                List<CountryCategoryModel> dataList = accountStore.getCountryData();
                subscriber.onNext(dataList);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
