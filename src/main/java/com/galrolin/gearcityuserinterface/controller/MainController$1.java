/*
 * Cell factory for Long columns of AnnualFinancialResult rows: each cell formats its value with
 * the currency format of the given MainController, right-aligned, red when negative and black
 * otherwise.
 */
package com.galrolin.gearcityuserinterface.controller;

import com.galrolin.gearcitydata.AnnualFinancialResult;

import javafx.geometry.Pos;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.paint.Color;
import javafx.util.Callback;

class MainController$1
        implements Callback<TableColumn<AnnualFinancialResult, Long>, TableCell<AnnualFinancialResult, Long>> {
  final MainController controller;

  MainController$1(MainController controller) {
    this.controller = controller;
  }
  
  public TableCell<AnnualFinancialResult, Long> call(TableColumn<AnnualFinancialResult, Long> col) {
    TableCell<AnnualFinancialResult, Long> cell = new TableCell<AnnualFinancialResult, Long>()
    {
      protected void updateItem(Long item, boolean empty) {
        super.updateItem(item, empty);
        if (item != null) {
          setText(controller.currency.format(item));
          setAlignment(Pos.CENTER_RIGHT);
          // Both colours are set because cells are reused across rows; without the black branch, a
          // reused cell would stay red.
          if (item.longValue() < 0L) {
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
