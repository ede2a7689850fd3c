package com.lorraren.atloves.interfaces

// 탭이 선택되었을 때 호출
interface TabLoadingListener {
    fun selectedTab()
}
