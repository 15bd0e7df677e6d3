/*
 * Holds a SQL selection string and its bound arguments, built from a Query tree. The companion's
 * helper functions build that tree. Selection.of runs the builder and hands the result to
 * processQuery, which fills a fresh filter buffer and argument list. argsArray then turns the
 * arguments into the string array form.
 */
package com.android.emailcommon.repository

data class Selection(val filter: String?, val args: List<Any?>?) {

    companion object {
        val All = Selection(null, null)

        fun of(builder: () -> Query): Selection {
            val q = builder()
            // A top-level NopQuery returns All, whose filter and args are both null.
            if (q is NopQuery) return All
            val filter = StringBuilder()
            val args = mutableListOf<Any?>()
            processQuery(q, filter, args)
            return Selection(filter.toString(), args)
        }

        /**
         * A false predicate yields nop(), which processQuery drops inside and/or, so and(eq("a",
         * 1), onlyIf(false) { x }) renders as "(a = ?)" with the single argument "1".
         */
        fun onlyIf(predicate: Boolean, queryGenerator: () -> Query): Query =
            if (predicate) queryGenerator() else nop()

        fun nop(): Query = NopQuery

        /**
         * Null values are dropped before building, so isIn("c", listOf(1, null, 2)) renders "c IN
         * (?,?)" with two arguments.
         */
        fun isIn(column: String, values: List<Any?>): Query = IsIn(column, values.filterNotNull())

        fun eq(column: String, value: Any): Query = IsEquals(column, value)

        fun eqIgnoreCase(column: String, value: Any): Query = IsEqualsIgnoreCase(column, value)

        fun notEq(column: String, value: Any): Query = IsNotEquals(column, value)

        fun isNull(column: String): Query = IsNull(column)

        fun not(query: Query): Query = IsNot(query)

        fun and(vararg queries: Query): Query = IsAnd(queries.toList())

        fun or(vararg queries: Query): Query = IsOr(queries.toList())

        fun withBitmask(column: String, value: Any): Query = WithBitmask(column, value)

        fun notWithBitmask(column: String, value: Any): Query = NotWithBitmask(column, value)

        fun isInSubQuery(
            column: String,
            fromTableName: String,
            fromTableColumn: String,
            query: Query
        ): Query = IsInSubQuery(column, fromTableName, fromTableColumn, query)
    }

    /**
     * Each argument is converted with toString, which includes the raw IsIn values; a null args
     * list gives a null array.
     */
    val argsArray: Array<String>? get() = args?.map { it.toString() }?.toTypedArray()
}
