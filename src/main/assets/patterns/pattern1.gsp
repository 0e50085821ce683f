pattern 1
