/*
 * Builds ViewModels by reflection, passing the Default coroutine dispatcher to each one's
 * constructor.
 */
package com.elrero.coroutine

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Use this ViewModel factory when required coroutine [kotlinx.coroutines.CoroutineDispatcher] is [kotlinx.coroutines.Dispatchers.Default]
 * */
class DefaultDispatchersViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The model class needs a public constructor that takes exactly one CoroutineDispatcher.
        // If it has none, getConstructor throws NoSuchMethodException and creation fails.
        return modelClass.getConstructor(CoroutineDispatcher::class.java)
            .newInstance(Dispatchers.Default)
    }
}
