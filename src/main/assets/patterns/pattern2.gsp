pattern 2
