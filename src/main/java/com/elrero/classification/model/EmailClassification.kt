package com.elrero.classification.model

/** A parsed classification configuration: its schema and all its markers. */
class EmailClassification {
    var schema: ClassificationSchema? = null
    val markers: MutableList<ClassificationMarker> = ArrayList()
}
