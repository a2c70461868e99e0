package base

/**
 * Marker for the callback a ViewHolderBase receives with its data.
 */
interface HolderCallback
