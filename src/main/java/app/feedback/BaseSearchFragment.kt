/*
 * Gives subclass fragments open helpers that pass messages, confirm dialogs and toasts to
 * ToastUtils, using the host activity for messages and dialogs and the context for toasts.
 */
package app.feedback

import androidx.fragment.app.Fragment
import com.bralevia.matrubharti.common.ToastUtils

abstract class BaseSearchFragment : Fragment() {
    /**
     * Each helper throws IllegalStateException when the fragment is detached, because
     * requireActivity and requireContext do.
     */
    open fun showMessageRes(resId: Int) {
        ToastUtils.showMessageRes(requireActivity(), resId)
    }

    open fun showMessage(message: String) {
        ToastUtils.showMessage(requireActivity(), message)
    }

    open fun showConfirmDialog(message: String, listener: ToastUtils.ChoiceCallback) {
        ToastUtils.showConfirmDialog(requireActivity(), message, listener)
    }

    open fun showToastRes(resId: Int) {
        ToastUtils.showToastRes(requireContext(), resId)
    }

    open fun showToast(message: String) {
        ToastUtils.showToast(requireContext(), message)
    }
}
