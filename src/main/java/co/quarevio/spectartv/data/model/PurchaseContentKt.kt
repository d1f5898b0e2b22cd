/*
 * Membership test for an id in a purchased-content list, exposed to Java as PurchaseContentKt.
 */
@file:JvmName("PurchaseContentKt")

package co.quarevio.spectartv.data.model

fun List<PurchaseContentData>?.containId(id: String): Boolean {
    this ?: return false
    // Scans the whole list instead of stopping early; for example, ids ["a","b"] with id "b" gives
    // true, and a null list gave false above.
    return filter { purchaseContentData ->
        purchaseContentData.id == id
    }.isNotEmpty()
}
