package com.brideno.tml.models;

/**
 * The same section parameter as DashboardSectionParamList, under the name Result and MySectionList use.
 */
public class SectionParamList extends DashboardSectionParamList {
}
