package com.soltaren.news.model

/** EventBus events: a login, a logout, a finished registration, a claimed or reported task. */
class LoginSuccuess

/**
 * Has no fields: the event type alone is the message to subscribers.
 */
class Logout

class Register

class TaskSubmit
