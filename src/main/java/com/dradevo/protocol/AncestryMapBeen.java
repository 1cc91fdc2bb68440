/*
 * Carries the pedigree numbers of a cattle, covering the parents and two pairs of grandparent
 * fields, on top of the inherited ErrorString fields; all values are strings with plain getters
 * and setters.
 */
package com.dradevo.protocol;

import com.dradevo.model.ErrorString;

import java.io.Serializable;

/**
 * 父母ID查询系谱图响应实体类
 */
public class AncestryMapBeen extends ErrorString implements Serializable {

   private String fatherNo;

   private String motherNo;

   private String grandFatherNo;

   private String grandMotherNo;

   /**
    * grandpa and grandma are kept apart from grandFatherNo and grandMotherNo, and no method here
    * links the two pairs.
    */
   private String grandpa;

   private String grandma;

   public String getFatherNo() {
      return fatherNo;
   }

   public String getGrandFatherNo() {
      return grandFatherNo;
   }

   public String getGrandMotherNo() {
      return grandMotherNo;
   }

   public String getGrandma() {
      return grandma;
   }

   public String getGrandpa() {
      return grandpa;
   }

   public String getMotherNo() {
      return motherNo;
   }

   public void setFatherNo(String fatherNo) {
      this.fatherNo = fatherNo;
   }

   public void setGrandFatherNo(String grandFatherNo) {
      this.grandFatherNo = grandFatherNo;
   }

   public void setGrandMotherNo(String grandMotherNo) {
      this.grandMotherNo = grandMotherNo;
   }

   public void setGrandma(String grandma) {
      this.grandma = grandma;
   }

   public void setGrandpa(String grandpa) {
      this.grandpa = grandpa;
   }

   public void setMotherNo(String motherNo) {
      this.motherNo = motherNo;
   }


   /**
    * Prints only the six pedigree fields; inherited ErrorString fields are left out.
    */
   @Override
   public String toString() {
      return "AncestryMapBeen{" +
         "fatherNo='" + fatherNo + '\'' +
         ", motherNo='" + motherNo + '\'' +
         ", grandFatherNo='" + grandFatherNo + '\'' +
         ", grandMotherNo='" + grandMotherNo + '\'' +
         ", grandpa='" + grandpa + '\'' +
         ", grandma='" + grandma + '\'' +
         '}';
   }
}
