/*
 * Pairs a mutable name with an ItemType, which is either ONE_ITEM or TWO_ITEM.
 */
package com.bralevia.matrubharti.objects

class FeedbackChatViewTypeModel(n: String, var type: ItemType) {
    var name: String = n

    enum class ItemType {
        ONE_ITEM, TWO_ITEM
    }
}
