/*
 * Translates a Query tree into SQL selection text by recursive descent. It appends to one shared
 * StringBuilder and adds each placeholder's value to a shared args list in the same order as the
 * question marks. Simple queries emit one column condition. Group queries wrap each child in
 * parentheses, join them and recurse back into processQuery, while NopQuery adds nothing. Text and
 * args grow together, so each selection needs fresh buffers, as Selection.of supplies.
 */
@file:JvmName("SelectionKt")

package com.android.emailcommon.repository

// Appends the SQL for [q] to [filter] and collects the bound arguments in [args].
internal fun processQuery(q: Query, filter: StringBuilder, args: MutableList<Any?>) {
    when (q) {
        is SimpleQuery -> {
            when (q) {
                is IsNull -> filter.append(q.column).append(" is NULL ")
                is IsEqualsIgnoreCase -> {
                    // Both sides are wrapped in upper() so letter case is ignored; the value is
                    // bound in its string form.
                    filter.append("upper(").append(q.column).append(") = upper( ? )")
                    args += q.value.toString()
                }
                is IsEquals -> {
                    filter.append(q.column).append(" = ?")
                    args += q.value.toString()
                }
                is IsNotEquals -> {
                    filter.append(q.column).append(" != ?")
                    args += q.value.toString()
                }
                is IsIn -> {
                    filter.append(q.column).append(" IN (")
                    // Emits one placeholder per value, separated by commas; three values give "IN
                    // (?,?,?)".
                    q.values.indices.forEach { i ->
                        if (i != 0) filter.append(",")
                        filter.append("?")
                    }
                    filter.append(")")
                    // Values are added as they are, not via toString. argsArray converts them
                    // later.
                    args.addAll(q.values)
                }
                is WithBitmask -> {
                    // The value is written into the text itself rather than bound, so no argument
                    // is added; column flags with value 4 gives "flags & 4 != 0 ".
                    filter.append(q.column).append(" & ").append(q.value).append(" != 0 ")
                }
                is NotWithBitmask -> {
                    filter.append(q.column).append(" & ").append(q.value).append(" = 0 ")
                }
                is IsInSubQuery -> {
                    filter.append(q.column).append(" IN (")
                        .append(" select ")
                    filter.append(q.fromTableColumn).append(" from ")
                        .append(q.fromTableName).append(" where ")
                    // The nested query's text goes into the subselect's where clause, and its
                    // arguments follow any earlier ones, so the placeholder order is kept.
                    processQuery(q.query, filter, args)
                    filter.append(" ) ")
                }
            }
        }
        is GroupQuery -> {
            when (q) {
                is IsAnd -> {
                    // NopQuery children are removed before indexing, so separators fall only
                    // between emitted children: and(eq("a", 1), nop(), eq("b", 2)) gives "(a = ?)
                    // AND (b = ?)" with arguments "1" and "2".
                    q.queries.filter { it !is NopQuery }.forEachIndexed { i, it ->
                        if (i != 0) {
                            filter.append(" AND ")
                        }
                        filter.append("(")
                        processQuery(it, filter, args)
                        filter.append(")")
                    }
                }
                is IsOr -> {
                    q.queries.filter { it !is NopQuery }.forEachIndexed { i, it ->
                        if (i != 0) {
                            filter.append(" OR ")
                        }
                        filter.append("(")
                        processQuery(it, filter, args)
                        filter.append(")")
                    }
                }
                is IsNot -> {
                    // The whole inner condition is parenthesised so NOT applies to all of it.
                    filter.append("NOT (")
                    processQuery(q.query, filter, args)
                    filter.append(")")
                }
            }
        }
        is NopQuery -> {}
    }
}
