/*
 * Registers the parser, store and finder as singletons: the parser and PersistentStorage feed the
 * store, and the store plus DbAccountsRepository feed the finder, so injection points within one
 * component share one instance of each.
 */
package com.elrero.classification;

import com.android.emailcommon.repository.DbAccountsRepository;
import com.elrero.androidcommon.settings.PersistentStorage;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class ClassificationModule {
    @Provides
    @Singleton
    ClassificationConfigParser provideClassificationParser() {
        return new ClassificationConfigParser();
    }

    @Provides
    @Singleton
    public ClassificationStore provideClassificationStore(PersistentStorage persistentStorage, ClassificationConfigParser parser) {
        return new ClassificationStore(persistentStorage, parser);
    }

    @Provides
    @Singleton
    ClassificationFinder provideClassificationFinder(ClassificationStore classificationStore, DbAccountsRepository dbAccountsRepository) {
        // The finder's constructor is package-private, so this method is how code outside the
        // package obtains one.
        return new ClassificationFinder(classificationStore, dbAccountsRepository);
    }
}
