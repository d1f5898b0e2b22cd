/*
 * Pairs one GroupChannel with a list of EpgChannel items, and both are non-null.
 */
package co.quarevio.spectartv.data.model

data class ChannelViewPagerData(val group: GroupChannel, val list: List<EpgChannel>)
