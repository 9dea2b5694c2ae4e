/*
 * Extends BaseResponse with a single MyLibrary that starts as a fresh default instance.
 */
package com.bralevia.matrubharti.ws.callback

import com.bralevia.matrubharti.objects.MyLibrary

data class ResBookDownload(
    var data: MyLibrary = MyLibrary()
): BaseResponse()
