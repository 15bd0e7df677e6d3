package com.elrero.search;

import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.chips.ChipsAdapter;

import dagger.Component;

/** Object graph of one recipient search, built per adapter. */
@Component(dependencies = CommonComponent.class, modules = SearchResultModule.class)
public interface SearchComponent {
    void inject(ChipsAdapter adapter);
}
