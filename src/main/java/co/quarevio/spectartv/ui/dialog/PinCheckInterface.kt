/*
 * Declares callbacks for the success or failure of a PIN check.
 */
package co.quarevio.spectartv.ui.dialog

interface PinCheckInterface {
    fun onSuccess()
    fun onFailure()
}
