package ink.aizs.apps.qsvip.utils

/**
 * Input rules of the account screens.
 */
object Validator {
    private val PASSWORD = Regex("^[A-Za-z0-9]{6,16}$")

    /**
     * A password is 6 to 16 letters or digits.
     */
    fun isPassword(password: String): Boolean = PASSWORD.matches(password)
}
