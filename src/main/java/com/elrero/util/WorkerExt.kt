package com.elrero.util

import android.os.Parcel
import android.os.Parcelable
import androidx.work.Data
import androidx.work.ListenableWorker
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import kotlin.Result

/**
 * Add the Parcelable to the Data.Builder
 * The to-be-parceled object must have a field [Parcelable.Creator]<> CREATOR
 *
 * @param key key to the Parcelable item
 * @param parcelable the Parcelable instance
 * @return this Data.Builder instance
 */
fun Data.Builder.putParcelable(key: String, parcelable: Parcelable): Data.Builder {
    val parcel = Parcel.obtain()
    try {
        parcelable.writeToParcel(parcel, 0)
        putByteArray(key, parcel.marshall())
    } finally {
        // The finally block recycles the parcel even when writeToParcel throws.
        parcel.recycle()
    }
    return this
}

/**
 * Add the List of Parcelable instances to the Data.Builder
 * see, [putParcelable]
 *
 * @param key key to the list
 * @param list List<> of Parcelable instances
 * @return this Data.Builder instance
 */
fun Data.Builder.putParcelableList(key: String, list: List<Parcelable>): Data.Builder {
    // Each element is stored under the key plus its index, e.g. "items" gives "items0" and
    // "items1"; an empty list writes nothing.
    list.forEachIndexed { index, parcelable ->
        putParcelable(key + index, parcelable)
    }
    return this
}

/**
 * Add the Serializable object to the Data.Builder
 *
 * @param key key to the Serializable item
 * @param serializable Serializable instance
 * @return this Data.Builder instance
 */
fun Data.Builder.putSerializable(key: String, serializable: Serializable): Data.Builder {
    ByteArrayOutputStream().use {
        ObjectOutputStream(it).use { oos ->
            oos.writeObject(serializable)
            oos.flush()
        }
        // The inner use block has already closed the ObjectOutputStream, so every byte is in the
        // buffer.
        putByteArray(key, it.toByteArray())
    }
    return this
}

/**
 * This method return the parcelable object for the key from the data object if the object exists
 * else it will return null.
 *
 * @see [putParcelable]
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified T : Parcelable> Data.getParcelable(key: String): T? {
    val parcel = Parcel.obtain()
    try {
        val byteArray = getByteArray(key) ?: return null
        parcel.unmarshall(byteArray, 0, byteArray.size)
        // unmarshall leaves the read position at the end of the data, so it is rewound here;
        // without this, createFromParcel would start reading past the bytes.
        parcel.setDataPosition(0)
        // CREATOR is looked up by reflection on T, so a class without a public static CREATOR
        // field throws here.
        val creator = T::class.java.getField("CREATOR").get(null) as Parcelable.Creator<*>
        return creator.createFromParcel(parcel) as T
    } finally {
        parcel.recycle()
    }
}

/**
 * Gets the corresponding List of [Parcelable] value to the given key as a List of [T]
 **/
inline fun <reified T : Parcelable> Data.getParcelableList(key: String): List<T> {
    val list = arrayListOf<T>()
    // Reads "key0", "key1", … and stops at the first missing index, so an empty list written by
    // putParcelableList reads back as empty.
    while (keyValueMap.containsKey(key + list.size)) {
        getParcelable<T>(key + list.size)?.let { list.add(it) } ?: break
    }
    return list
}

@Suppress("UNCHECKED_CAST")
inline fun <reified T : Serializable> Data.getSerializable(key: String): T? {
    val byteArray = getByteArray(key) ?: return null
    return ByteArrayInputStream(byteArray).use { bais ->
        ObjectInputStream(bais).use {
            it.readObject() as T
        }
    }
}

/**
 * Returns the array of Parcelable values stored under the given key.
 *
 * @param key The desired key.
 * @return an array value, an empty array if no mapping found.
 */
inline fun <reified T : Parcelable> Data.getParcelableArray(key: String): Array<T?> {
    val list = arrayListOf<T?>()
    while (keyValueMap.containsKey(key + list.size)) {
        // A null element ends the loop, so the returned array never holds null.
        getParcelable<T>(key + list.size)?.let { list.add(it) } ?: break
    }
    return list.toTypedArray()
}

fun Data.Builder.putParcelableArray(key: String, arr: Array<out Parcelable>): Data.Builder {
    putParcelableList(key, arr.asList())
    return this
}

/**
 * Converts the Result to {@code ListenableWorker.Result.success()} in case of success or
 * to {@code ListenableWorker.Result.failure()} in case of failure, ignoring the error message.
 */
fun <T> Result<T>.asWorkerResult(): ListenableWorker.Result {
    return when {
        this.isSuccess -> {
            ListenableWorker.Result.success()
        }
        else -> {
            // just ignore onFailure value
            ListenableWorker.Result.failure()
        }
    }
}
