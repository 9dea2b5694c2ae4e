/*
 * Extends BaseResponse with a list of FbCategoriesModel entries that defaults to empty.
 */
package com.bralevia.matrubharti.ws.callback

import com.bralevia.matrubharti.objects.FbCategoriesModel

data class ResFeedbackCategory(
        var data: List<FbCategoriesModel> = ArrayList()
): BaseResponse()
