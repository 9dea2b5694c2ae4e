/*
 * Extends BaseResponse with a list of ViewTicketModel entries that defaults to empty.
 */
package com.bralevia.matrubharti.ws.callback

import com.bralevia.matrubharti.objects.ViewTicketModel

data class ResFeedbackTickets(
        var data: List<ViewTicketModel> = ArrayList()
): BaseResponse()
