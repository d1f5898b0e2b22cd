package co.quarevio.spectartv.ui.live

// extracted from lambda inside LiveTvFragment.initObservers()
class LiveTvInitObserversFetchAction(private val fragment: LiveTvFragment) : () -> Unit {
  /**
   * Defers the fragment's data load until the holder invokes this.
   */
  override fun invoke() = fragment.fetchData()
}
