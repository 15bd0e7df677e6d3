package com.elrero.androidcommon.di

interface MockedComponent<out T> : Holder.BaseComponent {
    val delegate: T
}
