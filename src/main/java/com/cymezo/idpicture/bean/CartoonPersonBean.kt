/*
 * A named ArrayList of CartoonPersonBeanItem that adds no members.
 */
package com.cymezo.idpicture.bean

class CartoonPersonBean : ArrayList<CartoonPersonBeanItem>()
