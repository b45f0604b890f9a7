package com.telvifen.features.street.city.items

/**
 * A row of the city detail list. type tells the rows apart (1 the council title, 2 the council
 * group, 0 the head, 3 the city title, 4 on the groups); viewType picks the holder: 4097 head,
 * 4098 title, 4099 group, 4100 council group.
 */
open class BaseContinentDetailItem(val type: Int, val viewType: Int)
