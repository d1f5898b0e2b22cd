package co.quarevio.spectartv.ui.program_details

/**
 * Reminder results of the program details screen.
 */
sealed class ProgramDetailsEvent {
    object ReminderCreate : ProgramDetailsEvent()
    object ReminderDelete : ProgramDetailsEvent()
}
