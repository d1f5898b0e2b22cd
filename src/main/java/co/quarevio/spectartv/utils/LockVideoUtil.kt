/*
 * Decides whether a video is locked by parental controls and manages the temporary lock state kept
 * in UserRepository. checkIfLocked reads the profile rating, the temporary date and rating, and
 * the adult flag, then reports its answer through a callback instead of a return value.
 * setParentLockTempEnabled writes that temporary state and resetLockedContent clears the date and
 * rating, so later checks see whatever these last stored.
 */
package co.quarevio.spectartv.utils

import co.quarevio.spectartv.data.model.isParentControlEnabled
import co.quarevio.spectartv.data.model.isRestrictionSimpleMode
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.extensions.getCurrentTimeWith1hOffset
import co.quarevio.spectartv.extensions.isTimeAfter
import org.koin.core.KoinComponent
import org.koin.core.inject

class LockVideoUtil : KoinComponent {

    private val userRepository: UserRepository by inject()

    fun checkIfLocked(
        isAdult: Boolean = false,
        parentalRating: String? = null,
        isParentAdult: Boolean = false,
        callBack: ((Boolean) -> Unit)
    ) {
        // Content under an adult parent always reports false and skips every rating check.
        if (isParentAdult) {
            userRepository.isTempParentLockEnabledToDate.isTimeAfter()
            callBack(false)
            return
        }

        // The rating-dependent branch applies when parental control is on and the rating exceeds
        // the profile rating, or when the content is adult.
        callBack(
            if ((userRepository.userProfileData?.isParentControlEnabled() == true
                        && parentalRating.isRatingLocked(userRepository.userProfileData?.rating))
                || isAdult
            ) {
                // The result is true if isTimeAfter holds for the stored date, if the rating is
                // above the temporary rating (including when none is stored), or if adult content
                // lacks the adult flag outside simple restriction mode.
                userRepository.isTempParentLockEnabledToDate.isTimeAfter()
                        || parentalRating.isAboveRating(userRepository.tempParentLockRating)
                        || (isAdult
                        && !userRepository.isAdultParentControlEnabled
                        && !userRepository.userConfigData.isRestrictionSimpleMode())
            } else {
                // Reached only with isAdult false, so this always passes false.
                isAdult
            }
        )
    }

    fun setParentLockTempEnabled(isAdult: Boolean?, rating: String?) {
        val tempValue = userRepository.userConfigData.restrictionsResetTimerValue
        // The date is built from the config timer value parsed as an Int; a non-numeric value
        // passes null.
        userRepository.isTempParentLockEnabledToDate =
            getCurrentTimeWith1hOffset(tempValue?.toIntOrNull())

        // Null arguments leave the stored rating and adult flag unchanged.
        rating?.let { setRating ->
            userRepository.tempParentLockRating = setRating
        }
        isAdult?.let { setIsAdult ->
            userRepository.isAdultParentControlEnabled = setIsAdult
        }
    }

    /**
     * Clears the date and rating but keeps isAdultParentControlEnabled.
     */
    fun resetLockedContent() {
        userRepository.isTempParentLockEnabledToDate = null
        userRepository.tempParentLockRating = null
    }
}
