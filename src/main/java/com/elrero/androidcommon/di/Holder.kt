/*
 * Keeps a process-wide registry of components keyed by simple class name, so callers can fetch a
 * component by its type. init derives the key from the component's runtime class, and initForName
 * takes the key as given. Every get overload resolves through of, so a component must be
 * registered before it is fetched.
 */
package com.elrero.androidcommon.di

import kotlin.jvm.JvmStatic
import kotlin.reflect.KClass

class Holder<out T : Holder.BaseComponent>(private val component: T) {

    companion object {
        private val holders: MutableMap<String, Holder<BaseComponent>> = mutableMapOf()

        @JvmStatic
        fun <T : BaseComponent> init(component: T) {
            // Generated component classes are registered under their interface name
            val name = nameFor(component.javaClass).removePrefix("Dagger").removeSuffix("Impl")
            // For example, a component of class DaggerMailComponent is stored under MailComponent,
            // which is the key get(MailComponent::class.java) computes; registering the same key
            // again replaces the earlier entry.
            @Suppress("UNCHECKED_CAST")
            holders[name] = Holder(component as BaseComponent)
        }

        inline fun <reified T : BaseComponent> get(): T {
            return get(T::class.java)
        }

        operator fun <T : BaseComponent> get(componentClass: KClass<T>): T {
            return get(componentClass.java)
        }

        @JvmStatic
        fun <T : BaseComponent> get(componentClass: Class<T>): T {
            return of(componentClass).component
        }

        private fun <T : BaseComponent> of(componentClass: Class<T>): Holder<T> {
            // getValue throws NoSuchElementException when nothing has been registered under the
            // name.
            @Suppress("UNCHECKED_CAST")
            return holders.getValue(nameFor(componentClass)) as Holder<T>
        }

        @JvmStatic
        fun <T : BaseComponent> initForName(name: String, component: T) {
            @Suppress("UNCHECKED_CAST")
            holders[name] = Holder(component as BaseComponent)
        }

        @JvmStatic
        fun restoreAllInTests() {
            // Only entries holding a MockedComponent change: each is replaced under the same key
            // by a holder of its delegate.
            holders.entries
                .forEach { (key, value) ->
                    val component = value.component
                    if (component is MockedComponent<*>) {
                        @Suppress("UNCHECKED_CAST")
                        holders[key] =
                            Holder(component = (component as MockedComponent<BaseComponent>).delegate)
                    }
                }
        }

        private fun <T : BaseComponent> nameFor(aClass: Class<T>) = aClass.simpleName
    }

    interface BaseComponent
}
