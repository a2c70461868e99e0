package base

/**
 * Marker for the partial-update data a ViewHolderBase receives in onBindPayload.
 */
interface Payload
