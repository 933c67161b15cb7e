/*
 * Carries a chosen CountryCategoryModel.Country with a flag telling whether the change came from
 * login; both are fixed at construction and exposed only through getters.
 */
package com.dornevik.mars.medium.event;

import com.youzan.mobile.account.model.CountryCategoryModel;

public class SelectedCountryChangedEvent {

    private CountryCategoryModel.Country selectedCountry;

    private boolean isFromLogin;

    public SelectedCountryChangedEvent(CountryCategoryModel.Country country, boolean isFromLogin) {
        this.selectedCountry = country;
        this.isFromLogin = isFromLogin;
    }

    public CountryCategoryModel.Country getSelectedCountry() {
        return selectedCountry;
    }

    public boolean isFromLogin() {
        return isFromLogin;
    }
}
