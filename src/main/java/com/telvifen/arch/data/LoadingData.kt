package com.telvifen.arch.data

/**
 * The page-load state the stores publish: Resource, with the page number as its source, so page
 * 1 is what the empty/loading view shows and later pages drive the load-more footer.
 */
typealias LoadingData = Resource
