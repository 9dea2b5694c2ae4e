/*
 * Adds a count, not tied to the list's size, and FeedbackChatModel entries to BaseResponse.
 */
package com.bralevia.matrubharti.ws.callback

import com.bralevia.matrubharti.objects.FeedbackChatModel

data class ResFeedbackMessages(
        var count: Int = 0,
        var data: List<FeedbackChatModel> = ArrayList()
): BaseResponse()
