/*
 * Cell factory for Float columns of AnnualFinancialResult rows: each cell formats its value with
 * the percent format of the given MainController, right-aligned, red below zero and black
 * otherwise.
 */
package com.galrolin.gearcityuserinterface.controller;

import com.galrolin.gearcitydata.AnnualFinancialResult;

import javafx.geometry.Pos;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.paint.Color;
import javafx.util.Callback;

class MainController$2
  implements Callback<TableColumn<AnnualFinancialResult, Float>, TableCell<AnnualFinancialResult, Float>> {
  final MainController controller;

  MainController$2(MainController controller) {
    this.controller = controller;
  }
  
  public TableCell<AnnualFinancialResult, Float> call(TableColumn<AnnualFinancialResult, Float> col) {
    TableCell<AnnualFinancialResult, Float> cell = new TableCell<AnnualFinancialResult, Float>()
    {
      protected void updateItem(Float item, boolean empty) {
        super.updateItem(item, empty);
        if (item != null) {
          setText(controller.percent.format(item));
          setAlignment(Pos.CENTER_RIGHT);
          // Zero counts as non-negative and prints black; both colours are set because cells are
          // reused across rows.
          if (item.floatValue() < 0.0F) {
            setTextFill(Color.RED);
          } else {
            setTextFill(Color.BLACK);
          }
        } else {
          // Empty cells clear only their text.
          setText(null);
        }
      }
    };
    return cell;
  }
}
